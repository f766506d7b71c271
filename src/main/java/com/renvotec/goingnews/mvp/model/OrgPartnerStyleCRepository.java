/*
 * Requests article lists and posts praise and buried-point events through Retrofit services from
 * the repository manager, returning RxJava Observables. Each stream checks the reply code: 200
 * passes the content on, and anything else raises an error. The timePoint field links article
 * calls. It is filled by a successful evict-cache request and appended to the params of each later
 * non-evict request.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrgPartnerStyleCRepository implements IModel {

    private IRepositoryManager mManager;
    /**
     * Last timestamp reported by a successful evict-cache article request. It begins null, and in
     * that state no timePoint key is added to page requests.
     */
    private String timePoint;

    public OrgPartnerStyleCRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    //文章列表
    public Observable<ArticleData> getArticleList(final int pageIndex, final String url, Map<String, Object> params, final boolean
            isEvictCache) {
        // Evict-cache requests use params exactly as the caller passed them, and on success they
        // overwrite the stored timestamp.
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class).getArticleList(url, params)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData>
                                                                           response) throws Exception {

                            // Replies whose code is not 200 stop here with a RuntimeException
                            // holding the server message. For example, code 401 with message "a"
                            // gives onError("a") and no ArticleData.
                            if (response.getCode() != 200) {
                                throw new RuntimeException(response.getMessage());
                            }
                            if (isEvictCache) {
                                // Set only after the reply arrives, so requests created before the
                                // refresh completes carry the timestamp that was current when they
                                // were built.
                                timePoint = response.getTimestamp();
                            }
                            return Observable.just(response.getData());
                        }
                    });
        }
        // This mutates the map the caller handed in, leaving the timePoint entry in it.
        if (timePoint != null) {
            params.put("timePoint", timePoint);
        }
        return mManager.createRetrofitService(HomeService.class).getArticleList(url, params)
                .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                    @Override
                    public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> response) throws
                            Exception {
                        if (response.getCode() != 200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response.getData());
                    }
                });
    }

    //点赞
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData) {
        // Each call builds its own Gson and turns the praise data into a JSON body with a UTF-8
        // charset.
        Gson gson = new Gson();
        String strEntity = gson.toJson(praiseEventData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        // The complete response object is emitted after the code check, not just a data field.
        return mManager.createRetrofitService(HomeService.class).doPraiseEvent(body)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse response) throws Exception {
                        if (response.getCode() != 200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });
    }

    //数据埋点
    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint) {
        // The request body is built in the same way as the praise body, but the call goes to
        // CommonService's buried-point endpoint.
        Gson gson = new Gson();
        String strEntity = gson.toJson(buriedPoint);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        return mManager.createRetrofitService(CommonService.class).dataBuriedPoint(body)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse response) throws Exception {
                        if (response.getCode() != 200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });
    }

    /**
     * There is no state that needs releasing when the model is destroyed.
     */
    @Override
    public void onDestroy() {

    }
}
