/*
 * Backs the article detail screen. It posts praise, collect and comment events through
 * HomeService, sends a BuriedPoint record through CommonService, reads interaction data, and loads
 * an article list page by page from a caller-built query map. Every call checks the reply's
 * business code in a flatMap and turns anything other than 200 into onError with the server
 * message. The list loader shares state across calls: a first-page request records the server
 * timestamp in timePoint, and later requests send it back under the "timePoint" key. A first page
 * therefore has to come back before following pages carry that key.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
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
 * ModuleName     文章详情Model
 */
public class ArticleDetailRepository implements IModel {

    private IRepositoryManager mManager;

    /**
     * Timestamp from the most recent successful first-page reply, null until one arrives; each
     * later successful first page overwrites it, and every following page then sends the new
     * value.
     */
    private String timePoint;


    public ArticleDetailRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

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

    public Observable<BaseResponse> doCollectEvent(CollectEventData data) {
        String jsonStr = new Gson().toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doCollectEvent(requestBody)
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

    public Observable<BaseResponse> doCommentsEvent(CommentsEventData data) {
        String jsonStr = new Gson().toJson(data);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(HomeService.class).doCommentsEvent(requestBody)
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

    /**
     * Goes to CommonService rather than HomeService, but is serialized, encoded as UTF-8 JSON and
     * code-checked exactly like the event posts.
     */
    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint) {
        String jsonStr = new Gson().toJson(buriedPoint);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        return mManager.createRetrofitService(CommonService.class).dataBuriedPoint(requestBody)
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

    /**
     * Token and article id are handed to the service unchanged; only the InteractionData of a 200
     * reply is emitted.
     */
    public Observable<InteractionData> getArticleInteractionData(String usertoken, String articleId) {
        return mManager.createRetrofitService(HomeService.class).getArticleInteractionData(usertoken,articleId)
                .flatMap(new Function<BaseResponse<InteractionData>, ObservableSource<InteractionData>>() {
                    @Override
                    public ObservableSource<InteractionData> apply(@NonNull BaseResponse<InteractionData> response) throws Exception {
                        if(response.getCode()!=200) {
                            throw new RuntimeException(response.getMessage());
                        }
                        return Observable.just(response.getData());
                    }
                });
    }

    /**
     * Loads one page. With isFirst true the caller's map is sent as given and the reply's
     * timestamp is kept; otherwise the kept timestamp is added to the map first. Example: a first
     * call succeeds with timestamp t1, then a call with isFirst false sends the caller's keys plus
     * timePoint=t1.
     */
    public Observable<ArticleData> getArticlePinterestByAppointId(int articletype, Map<String, Object> map, boolean isFirst) {
        if(isFirst) {
            return mManager.createRetrofitService(HomeService.class).getArticlePinterestByAppointId(map)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> response) throws Exception {
                            if(response.getCode()!=200) {
                                throw new RuntimeException(response.getMessage());
                            }
                            if(isFirst) {
                                // Stored only after the code check has passed, so a failed first
                                // page leaves the previous value, or null, in place.
                                timePoint = response.getTimestamp();
                            }
                            return Observable.just(response.getData());
                        }
                    });
        }
        // While no first page has succeeded the key is left out instead of being sent as null; put
        // replaces an existing "timePoint" entry, and the caller's own map keeps the key
        // afterwards.
        if(timePoint!=null) {
            map.put("timePoint",timePoint);
        }
        // This path does not save the reply's timestamp, so every following page reuses the one
        // recorded by the first page.
        return mManager.createRetrofitService(HomeService.class).getArticlePinterestByAppointId(map)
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
     * Nothing to release; timePoint simply stays with the instance.
     */
    @Override
    public void onDestroy() {

    }
}
