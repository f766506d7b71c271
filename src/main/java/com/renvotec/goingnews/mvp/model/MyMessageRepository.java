/*
 * Fetches the user's messages for a date range in two forms: ordinary messages as ArticleData, and
 * VIP messages as VipMessageData filtered by VIP level. Each method gets a Retrofit service from
 * the shared manager and passes the user id and dates straight through. In flatMap it emits the
 * reply data on code 200 or throws a RuntimeException with the server message, which the
 * subscriber receives as onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * 描述：App 消息
 */
public class MyMessageRepository implements IModel {

    private IRepositoryManager mManager;


    public MyMessageRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * fromDate and toDate are sent as strings unchanged. No format or order check is made here, so
     * what an empty or reversed range returns is up to the server.
     */
    public Observable<ArticleData> getMyMessageList(int clientId, String userId, String fromDate, String toDate, final boolean isEvictCache) {
        return mManager.createRetrofitService(HomeService.class)
                .getMyMessageList(userId, fromDate, toDate)
                .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                    @Override
                    public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> myMessageListBaseResponse) throws Exception {
                        if (myMessageListBaseResponse.getCode() == 200) {
                            return Observable.just(myMessageListBaseResponse.getData());
                        }
                        throw new RuntimeException(myMessageListBaseResponse.getMessage());
                    }
                });
    }

    /**
     * Sends the same user and date arguments as getMyMessageList plus vipLevel, and emits the
     * reply data typed as VipMessageData.
     */
    public Observable<VipMessageData> getMyVipMessageList(int clientId, String userId, String fromDate, String toDate, String vipLevel, final boolean isEvictCache) {
        return mManager.createRetrofitService(HomeService.class)
                .getMyVipMessageList(userId, fromDate, toDate, vipLevel)
                .flatMap(new Function<BaseResponse<VipMessageData>, ObservableSource<VipMessageData>>() {
                    @Override
                    public ObservableSource<VipMessageData> apply(@NonNull BaseResponse<VipMessageData> myVipMessageListBaseResponse) throws Exception {
                        if (myVipMessageListBaseResponse.getCode() == 200) {
                            // A 200 reply whose data is null becomes an error, as RxJava 2's
                            // Observable.just rejects null items.
                            return Observable.just(myVipMessageListBaseResponse.getData());
                        }
                        throw new RuntimeException(myVipMessageListBaseResponse.getMessage());
                    }
                });
    }

}
