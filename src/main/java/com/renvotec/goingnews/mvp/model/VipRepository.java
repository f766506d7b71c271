/*
 * Requests VIP queue page settings for a business type and submits a VIP query as a JSON body. The
 * page settings are unwrapped from the response envelope after a 200 check. The query response is
 * emitted whole, and its code is not checked here.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.VipPageParams;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueryRequestInfo;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VipRepository implements IModel {
    private IRepositoryManager mManager;

    public VipRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}

    /**
     * Emits the VipPageParams for bussType, or an error with the server message when the code is
     * not 200.
     */
    public Observable<VipPageParams> requestVipQueuePageParams(String bussType){
        return mManager
                .createRetrofitService(HomeService.class)
                .getVipQueuePageParams(bussType)
                .flatMap(new Function<BaseResponse<VipPageParams>, ObservableSource<VipPageParams>>() {
                    @Override
                    public ObservableSource<VipPageParams> apply(BaseResponse<VipPageParams> vipPageParamsBaseResponse) throws Exception {
                        // Checking the code first means a failed reply never reaches the caller as
                        // page settings.
                        if (vipPageParamsBaseResponse.getCode() !=200){
                            throw new RuntimeException(vipPageParamsBaseResponse.getMessage());
                        }
                        return Observable.just(vipPageParamsBaseResponse.getData());
                    }
                });
    }

    /**
     * Turns requestInfo into JSON with Gson, wraps it in a UTF-8 JSON body, and posts it to the
     * query endpoint.
     */
    public Observable<BaseResponse> requestVipQuery(VipQueryRequestInfo requestInfo){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String json = new Gson().toJson(requestInfo);
        RequestBody requestBody = RequestBody.create(mediaType,json);
        return mManager
                .createRetrofitService(HomeService.class)
                .vipQueryApply(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        // Unlike the other requests in this document, there is no code check here.
                        // A non-200 reply is emitted as a normal item, so the caller must read
                        // getCode and getMessage to tell success from failure.
                        return Observable.just(baseResponse);
                    }
                });
    }
}
