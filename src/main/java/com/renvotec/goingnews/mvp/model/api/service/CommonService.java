/*
 * Retrofit endpoints shared across screens. They post interaction analytics, push tokens and share
 * events, read the weather city list from the app backend, and query a separate weather host
 * directly.
 */
package com.renvotec.goingnews.mvp.model.api.service;

import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherCityData;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommonService {

    /**
     * The POST endpoints send the prebuilt RequestBody as it is, so the caller sets its media
     * type. Both static headers from NetSetting are attached.
     */
    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/contentInteractive/addBuriedPoint")
    Observable<BaseResponse<Object>> dataBuriedPoint(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/contentInteractive/addPushToken")
    Observable<BaseResponse<Object>> addPushToken(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/contentInteractive/addShare")
    Observable<BaseResponse<Object>> shareDataBuriedPoint(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @GET("omnimedia-app-appconfig/appConfig/getWeatherCity")
    Observable<BaseResponse<List<WeatherCityData>>> getWeatherCity(@Query("language") String language);

    @GET("https://v0.tianqiapi.com")
    Observable<WeatherInfo> getWeatherInfo(@Query("version") String version,@Query("unit") String unit, @Query("language") String language, @Query("query") String query, @Query("appid") String appid, @Query("appsecret") String appsecret);
}
