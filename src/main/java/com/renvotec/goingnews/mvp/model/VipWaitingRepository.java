/*
 * Fetches and cancels a customer's place in the VIP video-call queue through the HomeService
 * Retrofit interface, which it gets from the injected repository manager. The queue lookup unwraps
 * the server envelope: it emits only the payload when the code is a success and fails the stream
 * otherwise. The cancel call passes the whole envelope through unchanged, so its callers check the
 * code and message themselves.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.Api;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueueData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class VipWaitingRepository implements IModel {

    private IRepositoryManager mManager;

    public VipWaitingRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    /**
     * Each subscription sends one lineNum request. A code other than Api.RequestSuccess becomes an
     * onError carrying the server's message, so subscribers receive no item in that case.
     */
    public Observable<VipQueueData> getVipQueueData(String customerId) {
        return mManager.createRetrofitService(HomeService.class).getVipQueueNumData(customerId).flatMap(new Function<BaseResponse<VipQueueData>, ObservableSource<VipQueueData>>() {
            @Override
            public ObservableSource<VipQueueData> apply(BaseResponse<VipQueueData> response) throws Exception {
                if (response.getCode() == Api.RequestSuccess) {
                    return Observable.just(response.getData());
                } else {
                    throw new RuntimeException(response.getMessage());
                }
            }
        });
    }

    public Observable<BaseResponse> cancelVipQueue(String customerId) {
        return mManager.createRetrofitService(HomeService.class).cancelVipQueue(customerId).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse response) throws Exception {
                return Observable.just(response);
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
