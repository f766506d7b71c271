/*
 * Serves a video list screen with a category list request, a praise event and a tracking report.
 * The list uses the article-list endpoint and keeps the timestamp of the last successful refresh
 * on this instance. Later paging calls add that timestamp to their parameters as "timePoint", so
 * they must follow a completed refresh to include it. Praise and tracking events are sent as JSON
 * bodies made with Gson, the first to the home service and the second to the common service. All
 * three calls raise an error carrying the server message when the code is not 200.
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

public class VideoListRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Holds the refresh timestamp between calls. It is null before the first successful refresh,
     * and it is overwritten by every later successful refresh.
     */
    private String timePoint;

    public VideoListRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {}

    /**
     * isEvictCache picks the branch. True sends paramsMap unchanged and records the timestamp;
     * false first adds the stored timestamp, if there is one, and then sends.
     */
    public Observable<ArticleData> getVideoList(int id, String category, Map<String,Object> paramsMap, boolean isEvictCache){
        if (isEvictCache){
            return mManager.createRetrofitService(HomeService.class)
                    .getArticleList(category,paramsMap)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                            if (articleDataBaseResponse.getCode()!=200){
                                // Rejects the response before reading its data, so neither the
                                // timestamp nor the list is used from a failed reply.
                                throw new RuntimeException(articleDataBaseResponse.getMessage());
                            }
                            if (isEvictCache){
                                // Runs when the response is handled, not when getVideoList
                                // returns. For example, a refresh answered with code 200 and
                                // timestamp T leaves T here for the next paging call.
                                timePoint = articleDataBaseResponse.getTimestamp();
                            }
                            return Observable.just(articleDataBaseResponse.getData());
                        }
                    });
        }else {
            if (timePoint!=null){
                // Put into the caller's own map, so that map still holds the key after this call.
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
     * Sends praiseEventData as a JSON body to the home service and emits the envelope unchanged
     * when its code is 200.
     */
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Gson serialises the event with its default field mapping, and the string is wrapped with
        // the UTF-8 JSON media type.
        String paramsString = new Gson().toJson(praiseEventData);
        RequestBody requestBody = RequestBody.create(mediaType,paramsString);
        return mManager
                .createRetrofitService(HomeService.class)
                .doPraiseEvent(requestBody)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                        // A non-200 reply becomes a RuntimeException with the server's message.
                        if (baseResponse.getCode() !=200){
                            throw new RuntimeException(baseResponse.getMessage());
                        }
                        return Observable.just(baseResponse);
                    }
                });
    }

    /**
     * Same JSON posting steps as the praise request, but directed to the common service's tracking
     * endpoint.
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
                        // The server message becomes the error text for any code other than 200; a
                        // 200 reply is passed on whole.
                        if (baseResponse.getCode() !=200){
                            throw new RuntimeException(baseResponse.getMessage());
                        }
                        return Observable.just(baseResponse);
                    }
                });
    }
}
