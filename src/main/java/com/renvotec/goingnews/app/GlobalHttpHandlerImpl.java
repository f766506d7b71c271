/*
 * Handles every HTTP exchange. onHttpRequestBefore rebuilds each outgoing request with an
 * Authorization bearer header when the current user has a token, a language header taken from the
 * saved language ID, and a location header when the application holds one. onHttpResultResponse
 * returns the response unchanged. The token is read from the UserManager singleton on every
 * request, so the headers follow whatever login state it holds at that moment.
 */
package com.renvotec.goingnews.app;

import android.content.Context;
import android.text.TextUtils;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.app.login.UserManager;

import me.jessyan.art.http.GlobalHttpHandler;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.art.utils.LanguageKeeper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 处理http请求和响应结果的处理类,这里可以对所有的请求接口统一token判断，或者统一提醒
 */
public class GlobalHttpHandlerImpl implements GlobalHttpHandler {
    private Context context;

    public GlobalHttpHandlerImpl(Context context) {
        this.context = context;
    }

    /**
     * 这里可以先客户端一步拿到每一次http请求的结果,可以解析成json,做一些操作,如检测到token过期后
     * 重新请求token,并重新执行请求
     *
     * @param httpResult http请求结果
     * @param chain
     * @param response
     * @return
     */
    @Override
    public Response onHttpResultResponse(String httpResult, Interceptor.Chain chain, Response response) {
        if (!TextUtils.isEmpty(httpResult) && RequestInterceptor.isJson(response.body().contentType())) {
        }
        return response;
    }

    /**
     * 这里可以在请求服务器之前拿到request,做一些操作比如给request统一添加token或者header
     *
     * @param chain
     * @param request
     * @return
     */
    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {
        // The builder starts from the chain's current request, so every header added below is
        // added to that request's existing headers.
        Request.Builder builder = chain.request().newBuilder();
        if (UserManager.getInstance().getInfoData() != null &&
                !TextUtils.isEmpty(UserManager.getInstance().getInfoData().getToken())) {
            // The value is "Bearer " followed by the token. It is left out when there is no user
            // info or the token is null or empty.
            builder.addHeader("Authorization", "Bearer " + UserManager.getInstance().getInfoData().getToken());
        }
        // This local application context hides the field of the same name, so the language lookup
        // does not depend on the context passed to the constructor.
        Context context = GoingNewsApplication.getApplication().getApplicationContext();
        // Example: a saved ID of "3" gives English. "2", any ID not listed here, or no saved ID
        // keeps Chinese.
        String lang = "Chinese";//默认标准普通话
        if ("1".equals(LanguageKeeper.getLanguageID(context))) {//意大利语
            lang = "Italian";
        } else if ("2".equals(LanguageKeeper.getLanguageID(context))) {
            // 保持默认的 Chinese
        } else if ("3".equals(LanguageKeeper.getLanguageID(context))) {//英语
            lang = "English";
        } else if ("4".equals(LanguageKeeper.getLanguageID(context))) {//德语
            lang = "German";
        } else if ("5".equals(LanguageKeeper.getLanguageID(context))) {//法语
            lang = "French";
        }
        // The language header is sent on every request, even when no language has been chosen.
        builder.addHeader("language", lang);
        String location = GoingNewsApplication.getApplication().getLocation();
        // The location header is left out when the application's location is null or empty.
        if (!TextUtils.isEmpty(location)) {
            builder.addHeader("location", location);
        }
        return builder.build();
    }
}
