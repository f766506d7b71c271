/*
 * Loads one channel's article list in pages and posts praise events, both through HomeService. The
 * list loader and the timePoint field work as a pair: a first-page call stores the reply's
 * timestamp, and each later call adds it to the query map under "timePoint". The first page must
 * therefore complete before the next page carries it. Replies whose business code is not 200 are
 * thrown in the flatMap and reach subscribers as onError.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * ModuleName     首页文章列表
 */
public class DoubleSmallImageListRepository implements IModel {

    private IRepositoryManager mManager;

    /**
     * Null until a first page succeeds, then replaced by each later successful first page.
     */
    private String timePoint;


    public DoubleSmallImageListRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    /**
     * The channel name goes to the service with the map on both paths. Example: a first page
     * returns timestamp t1, and the next call with isFirst false sends the map with timePoint=t1
     * added.
     */
    public Observable<ArticleData> getArticleList(int articletype, String articleChannelName, Map<String, Object> map, boolean isFirst) {
        if(isFirst) {
            return mManager.createRetrofitService(HomeService.class).getArticleList(articleChannelName, map)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> response) throws Exception {
                            if(response.getCode()!=200) {
                                throw new RuntimeException(response.getMessage());
                            }
                            if(isFirst) {
                                // Saved only after the code check, so a failed first page keeps
                                // the earlier timestamp.
                                timePoint = response.getTimestamp();
                            }
                            return Observable.just(response.getData());
                        }
                    });
        }
        // Left out while no timestamp exists; otherwise it is written into the caller's map
        // itself, replacing any earlier "timePoint" entry.
        if(timePoint!=null) {
            map.put("timePoint",timePoint);
        }
        return mManager.createRetrofitService(HomeService.class).getArticleList(articleChannelName, map)
                .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                    @Override
                    public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response.getData());
                    }
                });
    }

    /**
     * Serializes the praise event into a UTF-8 JSON body at call time and emits the full response
     * once the code check passes.
     */
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData data) {
        String jsonStr = new Gson().toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doPraiseEvent(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response);
                    }
                });
    }

    @Override
    public void onDestroy() {

    }
}
