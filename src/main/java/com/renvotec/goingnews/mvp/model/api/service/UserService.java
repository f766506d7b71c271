/*
 * Retrofit calls for user accounts: third-party login, email verification codes, password reset,
 * registration, email login and account deletion. Each call sends both NetSetting headers. Every
 * call except deletion also sends a caller-built RequestBody whose content type the caller
 * chooses.
 */
package com.renvotec.goingnews.mvp.model.api.service;

import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserService {

    /**
     * Returns the platform user, the same ThirdPlatformUser type that CommonCache stores in lists.
     */
    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/user/thirdPartyLogin")
    Observable<BaseResponse<ThirdPlatformUser>> login(@Body RequestBody body);

    /**
     * This call and the next two return an untyped envelope, so callers act on the code and
     * message only.
     */
    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/appLogin/sendEmail")
    Observable<BaseResponse> sendValidCode(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/appLogin/userMailFindPassword")
    Observable<BaseResponse> emailResetPwd(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/appLogin/userMailRegister")
    Observable<BaseResponse> emailReg(@Body RequestBody body);

    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/appLogin/userMailLogin")
    Observable<BaseResponse<EmailLoginInfo>> emailLogin(@Body RequestBody body);

    /**
     * No body or query is sent, only the two static headers and whatever the shared client
     * attaches.
     */
    @Headers({NetSetting.HEADER_API_APPMARK, NetSetting.HEADER_API_VERSION})
    @POST("omnimedia-app-universal/user/destroyUserInfo")
    Observable<BaseResponse<Object>> deleteUser();

}
