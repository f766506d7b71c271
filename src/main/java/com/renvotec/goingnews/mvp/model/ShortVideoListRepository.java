/*
 * Pages through an article list and sends like (praise) events. getArticleList keeps a
 * per-instance timePoint. A refresh call clears it from the request options and records the server
 * timestamp of its response, and later page calls send that timestamp back in the options. A
 * refresh must therefore succeed at least once before paging sends any timePoint. doPraiseEvent
 * posts a Gson-serialized PraiseEventData and passes the envelope on only for code 200.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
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

public class ShortVideoListRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Timestamp from the last successful refresh response; null until then, and left unchanged
     * when a refresh fails.
     */
    private String timePoint;

    public ShortVideoListRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * options must be a mutable, non-null map, since both branches may remove or put the
     * "timePoint" key. Example: a refresh whose response timestamp is "1000" stores it; the next
     * call with evictCache false puts timePoint=1000 into options before requesting.
     */
    public Observable<ArticleData> getArticleList(int pageNo, String sortFieldName, Map<String, Object> options, boolean evictCache) {
        if (evictCache) {
            // Removes any timePoint left in a reused map so the refresh request is not tied to an
            // older timestamp.
            options.remove("timePoint");
            return mManager.createRetrofitService(HomeService.class).getArticleList(sortFieldName, options).flatMap(new Function<BaseResponse<ArticleData>,
                    ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                    if (articleDataBaseResponse.getCode() != 200) {
                        throw new RuntimeException(articleDataBaseResponse.getMessage());
                    }
                    if (evictCache) {
                        // Assigned only after the 200 check, so a failed refresh keeps the earlier
                        // timePoint for later page calls.
                        timePoint = articleDataBaseResponse.getTimestamp();
                    }
                    return Observable.just(articleDataBaseResponse.getData());
                }
            });
        } else {
            // Writes into the caller's map, so timePoint stays there and is sent again by any
            // later page call that reuses that map; a refresh removes it first.
            if (timePoint != null) {
                options.put("timePoint", timePoint);
            }
            // Same envelope handling as the refresh branch, but timePoint is never updated here,
            // so every page after a refresh reuses the same timestamp.
            return mManager.createRetrofitService(HomeService.class).getArticleList(sortFieldName, options).flatMap(new Function<BaseResponse<ArticleData>,
                    ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                    if (articleDataBaseResponse.getCode() != 200) {
                        throw new RuntimeException(articleDataBaseResponse.getMessage());
                    }
                    return Observable.just(articleDataBaseResponse.getData());
                }
            });
        }
    }

    /**
     * Serializes the praise event with Gson into a UTF-8 JSON body and emits the full BaseResponse
     * when the code is 200.
     */
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(praiseEventData);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(HomeService.class)
                .doPraiseEvent(requestBody).flatMap(new Function<BaseResponse,
                        ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse articleDataBaseResponse) throws Exception {
                        if (articleDataBaseResponse.getCode() != 200) {
                            throw new RuntimeException(articleDataBaseResponse.getMessage());
                        }
                        return Observable.just(articleDataBaseResponse);
                    }
                });
    }
}
