/*
 * Backs a single dashboard feed: a paged article list, like events, buried-point analytics events
 * and a weather lookup. The article list keeps a timePoint field shared across calls. A refresh
 * removes it from the options and saves the timestamp of a successful response, and later page
 * calls insert that saved value into the same options. Event methods serialize their payload with
 * Gson into a UTF-8 JSON body. Requests wrapped in BaseResponse fail with the server message when
 * the code is not 200, while the weather call checks the errcode field of WeatherInfo instead.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherInfo;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SingleDashboardRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Timestamp saved from the last successful refresh; null before the first one, and shared by
     * every later page call on this instance.
     */
    private String timePoint;

    public SingleDashboardRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Mutates options in place, so callers must pass a mutable map and expect the "timePoint" key
     * to be added or removed. Example: a refresh response timestamp of "3000" is saved, and the
     * next two page calls both send timePoint=3000 because page responses never update the field.
     */
    public Observable<ArticleData> getArticleList(int pageNo, String sortFieldName, Map<String, Object> options, boolean evictCache) {
        if (evictCache) {
            // Drops a timePoint left by earlier page calls so the refresh request carries none.
            options.remove("timePoint");
            return mManager.createRetrofitService(HomeService.class).getArticleList(sortFieldName, options).flatMap(new Function<BaseResponse<ArticleData>,
                    ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                    if (articleDataBaseResponse.getCode() != 200) {
                        throw new RuntimeException(articleDataBaseResponse.getMessage());
                    }
                    if (evictCache) {
                        // Reached only for a 200 response, so a failed refresh keeps the previous
                        // timestamp.
                        timePoint = articleDataBaseResponse.getTimestamp();
                    }
                    return Observable.just(articleDataBaseResponse.getData());
                }
            });
        } else {
            // Stays out of the request when no refresh has succeeded yet.
            if (timePoint != null) {
                options.put("timePoint", timePoint);
            }
            // Page responses are unwrapped the same way as the refresh, but they leave timePoint
            // alone.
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
     * Posts the like event through HomeService and emits the full envelope on code 200.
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

    /**
     * Sends the analytics event through CommonService rather than HomeService; the response is
     * passed on whole.
     */
    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(buriedPoint);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(CommonService.class).
                dataBuriedPoint(requestBody).flatMap(new Function<BaseResponse,
                        ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse publicResponseBaseResponse) throws Exception {
                        if (publicResponseBaseResponse.getCode() != 200) {
                            throw new RuntimeException(publicResponseBaseResponse.getMessage());
                        }
                        return Observable.just(publicResponseBaseResponse);
                    }
                });
    }

    /**
     * All six arguments are passed unchanged to CommonService; the response is a bare WeatherInfo
     * with no BaseResponse envelope.
     */
    public Observable<WeatherInfo> getWeatherInfo(String key, String location, String extensions, String output,
                                                  String apptoken, String token) {
        return mManager.createRetrofitService(CommonService.class).getWeatherInfo(key, location, extensions,
                output, apptoken, token).flatMap(new Function<WeatherInfo, ObservableSource<WeatherInfo>>() {
            @Override
            public ObservableSource<WeatherInfo> apply(WeatherInfo weatherInfo) throws Exception {
                // Success here means errcode 0, not 200; any other value throws with errmsg,
                // ending the stream with onError.
                if (weatherInfo.getErrcode() != 0) {
                    throw new RuntimeException(weatherInfo.getErrmsg());
                }
                return Observable.just(weatherInfo);
            }
        });
    }
}
