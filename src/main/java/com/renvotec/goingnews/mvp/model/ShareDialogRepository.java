/*
 * Reports a share action as a buried-point analytics event. The event is serialized with Gson into
 * a UTF-8 JSON body and posted through CommonService's share endpoint. The response envelope is
 * passed on only when its code is 200.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShareDialogRepository implements IModel {
    private IRepositoryManager mManager;

    public ShareDialogRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The raw BaseResponse type carries no typed data, so on success the envelope itself is what
     * callers receive.
     */
    public Observable<BaseResponse> shareDataBuriedPoint(BuriedPoint buriedPoint) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(buriedPoint);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(CommonService.class).
                shareDataBuriedPoint(requestBody).flatMap(new Function<BaseResponse,
                        ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse publicResponseBaseResponse) throws Exception {
                        // Any other code throws, ending the stream with onError and the server's
                        // message.
                        if (publicResponseBaseResponse.getCode() != 200) {
                            throw new RuntimeException(publicResponseBaseResponse.getMessage());
                        }
                        return Observable.just(publicResponseBaseResponse);
                    }
                });
    }
}
