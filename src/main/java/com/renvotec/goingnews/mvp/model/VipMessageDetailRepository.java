/*
 * Fetches details of three kinds of VIP message by business id and submits feedback on an estimate
 * message. Each of the three reads calls its own home-service endpoint with the id and emits the
 * VipMessageInfo from the response envelope. The submission turns the feedback request into JSON
 * with Gson, posts it, and also emits a VipMessageInfo taken from the reply. Every method turns a
 * non-200 code into an error carrying the server message. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageFeedbackRequest;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VipMessageDetailRepository implements IModel {
    private IRepositoryManager mManager;

    public VipMessageDetailRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Reads the base message detail for bussId; the envelope's data becomes the single emitted
     * item.
     */
    public Observable<VipMessageInfo> getVipBaseMessageDetail(String bussId){
        return mManager
                .createRetrofitService(HomeService.class)
                .getMyVipBaseMessageDetail(bussId)
                .flatMap(new Function<BaseResponse<VipMessageInfo>, ObservableSource<VipMessageInfo>>() {
                    @Override
                    public ObservableSource<VipMessageInfo> apply(BaseResponse<VipMessageInfo> vipMessageInfoBaseResponse) throws Exception {
                        // A non-200 code ends the stream with onError. A 200 response with null
                        // data also fails, because Observable.just rejects null.
                        if (vipMessageInfoBaseResponse.getCode() !=200){
                            throw new RuntimeException(vipMessageInfoBaseResponse.getMessage());
                        }
                        return Observable.just(vipMessageInfoBaseResponse.getData());
                    }
                });
    }

    /**
     * Same unwrapping as the base detail, against the estimate-message endpoint.
     */
    public Observable<VipMessageInfo> getVipEstimateMessageDetail(String bussId){
        return mManager
                .createRetrofitService(HomeService.class)
                .getMyVipEstimateMessageDetail(bussId)
                .flatMap(new Function<BaseResponse<VipMessageInfo>, ObservableSource<VipMessageInfo>>() {
                    @Override
                    public ObservableSource<VipMessageInfo> apply(BaseResponse<VipMessageInfo> vipMessageInfoBaseResponse) throws Exception {
                        // The error text is the server's message, so the subscriber can show why
                        // the estimate detail was refused.
                        if (vipMessageInfoBaseResponse.getCode() !=200){
                            throw new RuntimeException(vipMessageInfoBaseResponse.getMessage());
                        }
                        return Observable.just(vipMessageInfoBaseResponse.getData());
                    }
                });
    }

    /**
     * Same unwrapping again, against the shared-article endpoint.
     */
    public Observable<VipMessageInfo> getVipShareArticleDetail(String bussId){
        return mManager
                .createRetrofitService(HomeService.class)
                .getMyVipShareArticleDetail(bussId)
                .flatMap(new Function<BaseResponse<VipMessageInfo>, ObservableSource<VipMessageInfo>>() {
                    @Override
                    public ObservableSource<VipMessageInfo> apply(BaseResponse<VipMessageInfo> vipMessageInfoBaseResponse) throws Exception {
                        // Only code 200 lets the detail through; anything else is delivered
                        // through onError.
                        if (vipMessageInfoBaseResponse.getCode() !=200){
                            throw new RuntimeException(vipMessageInfoBaseResponse.getMessage());
                        }
                        return Observable.just(vipMessageInfoBaseResponse.getData());
                    }
                });
    }

    /**
     * Posts the feedback as a JSON body and emits the VipMessageInfo that the server returns in
     * the envelope.
     */
    public Observable<VipMessageInfo> applyVipEstimateMessage(VipMessageFeedbackRequest vipMessageFeedbackRequest){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Gson serialises the request with its default field mapping; the string is then wrapped
        // as a UTF-8 JSON body.
        String request = new Gson().toJson(vipMessageFeedbackRequest);
        RequestBody requestBody = RequestBody.create(mediaType,request);
        return mManager
                .createRetrofitService(HomeService.class)
                .saveMyVipEstimateMessage(requestBody)
                .flatMap(new Function<BaseResponse<VipMessageInfo>, ObservableSource<VipMessageInfo>>() {
                    @Override
                    public ObservableSource<VipMessageInfo> apply(BaseResponse<VipMessageInfo> vipMessageInfoBaseResponse) throws Exception {
                        if (vipMessageInfoBaseResponse.getCode() !=200){
                            // A rejected submission surfaces as a RuntimeException with the server
                            // message rather than as a VipMessageInfo.
                            throw new RuntimeException(vipMessageInfoBaseResponse.getMessage());
                        }
                        return Observable.just(vipMessageInfoBaseResponse.getData());
                    }
                });
    }
}
