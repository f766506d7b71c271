/*
 * Serves a video list screen with three requests: a category list from the article-list endpoint,
 * a praise event and a tracking report. The list request keeps the server timestamp from a
 * successful refresh on this instance and adds it as "timePoint" to later paging requests. Refresh
 * responses must therefore arrive before paging calls are made. Praise and tracking events are
 * turned into JSON with Gson and posted as request bodies, to the home and common services
 * respectively. Every call rejects non-200 codes with an error carrying the server message.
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

public class VideoList2Repository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Last timestamp from a successful refresh. It stays null, and paging sends no "timePoint",
     * until one arrives.
     */
    private String timePoint;

    public VideoList2Repository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}

    /**
     * Video lists come from the same getArticleList endpoint used for articles; category and
     * paramsMap are passed straight to it.
     */
    public Observable<ArticleData> getVideoList(int id, String category, Map<String,Object> paramsMap, boolean isEvictCache){
        if (isEvictCache){
            return mManager.createRetrofitService(HomeService.class)
                    .getArticleList(category,paramsMap)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                            if (articleDataBaseResponse.getCode()!=200){
                                // A non-200 code throws here, which ends the stream with onError
                                // before any timestamp is saved.
                                throw new RuntimeException(articleDataBaseResponse.getMessage());
                            }
                            if (isEvictCache){
                                // Saved only after the 200 check, so a failed refresh keeps the
                                // earlier timestamp for later paging.
                                timePoint = articleDataBaseResponse.getTimestamp();
                            }
                            return Observable.just(articleDataBaseResponse.getData());
                        }
                    });
        }else {
            if (timePoint!=null){
                // The caller's map is modified in place, so the key persists in it and replaces
                // any earlier "timePoint" value.
                paramsMap.put("timePoint",timePoint);
            }
            return mManager.createRetrofitService(HomeService.class)
                    .getArticleList(category,paramsMap)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                            if (articleDataBaseResponse.getCode()!=200){
                                throw new RuntimeException(articleDataBaseResponse.getMessage());
                            }
                            return Observable.just(articleDataBaseResponse.getData());
                        }
                    });
        }
    }

    /**
     * Posts a praise event built from praiseEventData and, once the code is 200, emits the
     * response envelope itself.
     */
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // A new Gson instance turns the event into a JSON string using its default field mapping.
        // RequestBody then wraps that string with the JSON media type.
        String paramsString = new Gson().toJson(praiseEventData);
        RequestBody requestBody = RequestBody.create(mediaType,paramsString);
        return mManager
                .createRetrofitService(HomeService.class)
                .doPraiseEvent(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        // Any other code raises a RuntimeException with the server message,
                        // delivered through onError.
                        if (baseResponse.getCode() !=200){
                            throw new RuntimeException(baseResponse.getMessage());
                        }
                        return Observable.just(baseResponse);
                    }
                });
    }

    /**
     * Reports a tracking event to the common service rather than the home service; otherwise it
     * follows the same steps as the praise request.
     */
    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String buriedPointString = new Gson().toJson(buriedPoint);
        RequestBody requestBody = RequestBody.create(mediaType,buriedPointString);
        return mManager
                .createRetrofitService(CommonService.class)
                .dataBuriedPoint(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        if (baseResponse.getCode() !=200){
                            // A failed report surfaces as an error, so the caller has to handle
                            // onError even though the event is only being recorded.
                            throw new RuntimeException(baseResponse.getMessage());
                        }
                        return Observable.just(baseResponse);
                    }
                });
    }
}
