/*
 * Single Retrofit call that fetches the base-frame app config. WelcomeRepository unwraps it, sets
 * it on the application and caches it per language.
 */
package com.renvotec.goingnews.mvp.model.api.service;

import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface SelectLanguageService {

    /**
     * All four values go out as query parameters, and language also becomes the cache key
     * downstream.
     */
    @Headers(NetSetting.HEADER_API_APPMARK)
    @GET("  omnimedia-app-appconfig/appConfig/getBaseFrame")
    Observable<BaseResponse<AppConfigInfo>> getAppConfigInfo(@Query("channelCode") int channelCode, @Query("language") String language, @Query("sysCode") int sysCode, @Query("versionsCode") int versionsCode);
}
