/*
 * Downloads offline reading content from the server: the dashboard list for a token, and the
 * articles for one dashboard id. Both methods take a Retrofit service from the shared manager and
 * flatMap the BaseResponse. They emit its list on code 200 and throw a RuntimeException with the
 * server message otherwise, which reaches the subscriber as onError. Nothing in this class writes
 * the results to a cache, so each call makes a fresh network request.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

/**
 * 从服务器获取數據
 **/
public class OfflineReadingDownloadRepository implements IModel {

    private IRepositoryManager mManager;

    public OfflineReadingDownloadRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }


    @Override
    public void onDestroy() {

    }

    /**
     * Unlike getPopMessageList in MainRepository, a null list is not replaced with an empty one,
     * so a 200 reply without data reaches the subscriber as a NullPointerException from
     * Observable.just.
     */
    public Observable<List<OfflineDashboardInfo>> getOfflineDashboardData(String token) {
        return mManager.createRetrofitService(HomeService.class)
                .getOfflineDashboardData(token)
                .flatMap(new Function<BaseResponse<List<OfflineDashboardInfo>>, ObservableSource<List<OfflineDashboardInfo>>>() {
                    @Override
                    public ObservableSource<List<OfflineDashboardInfo>> apply(@NonNull BaseResponse<List<OfflineDashboardInfo>> listBaseResponse) throws Exception {
                        if (listBaseResponse.getCode() == 200) {
                            return Observable.just(listBaseResponse.getData());
                        }
                        throw new RuntimeException(listBaseResponse.getMessage());
                    }
                });
    }

    /**
     * token and dashboardId go to the service unchanged, and each subscription makes one request
     * and emits at most one list.
     */
    public Observable<List<ArticleInfo>> getOfflineArticleData(String token,String dashboardId) {
        return mManager.createRetrofitService(HomeService.class)
                .getOfflineArticleData(token,dashboardId)
                .flatMap(new Function<BaseResponse<List<ArticleInfo>>, ObservableSource<List<ArticleInfo>>>() {
                    @Override
                    public ObservableSource<List<ArticleInfo>> apply(@NonNull BaseResponse<List<ArticleInfo>> listBaseResponse) throws Exception {
                        if (listBaseResponse.getCode() == 200) {
                            // Emits the list exactly as parsed, so an empty list from the server
                            // arrives as an empty success, not an error.
                            return Observable.just(listBaseResponse.getData());
                        }
                        throw new RuntimeException(listBaseResponse.getMessage());
                    }
                });
    }

}
