/*
 * Sends a reporter record to the home service's join and exit interview endpoints and turns each
 * reply into a stream. Both methods take the same path: they serialise the record with Gson, wrap
 * it in a UTF-8 JSON request body, call a service proxy from the injected repository manager, and
 * pass the reply on only when its code is 200.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GuestJoinRoomRepository implements IModel {
    private IRepositoryManager mManager;

    public GuestJoinRoomRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    public Observable<BaseResponse> joinInterviewRoom(ReporterRecordInfo reporterRecordInfo) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(reporterRecordInfo);
        // OkHttp encodes the JSON string with the charset named in this media type, here UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(HomeService.class).joinInterviewRecord(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                // Any code other than 200, such as 401 or 500, is thrown with the server's
                // message, and flatMap delivers it to the subscriber as onError instead of a
                // value.
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    public Observable<BaseResponse> exitInterviewRoom(ReporterRecordInfo reporterRecordInfo) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(reporterRecordInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(HomeService.class).exitInterviewRecord(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
