package me.jessyan.art.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 在每次 Http 请求之前和拿到结果之后统一处理, 由 RequestInterceptor 调用
 */
public interface GlobalHttpHandler {

    /**
     * @param httpResult 响应体文本 (JSON 响应时), 否则为 null
     */
    @NonNull
    Response onHttpResultResponse(@Nullable String httpResult, @NonNull Interceptor.Chain chain, @NonNull Response response);

    @NonNull
    Request onHttpRequestBefore(@NonNull Interceptor.Chain chain, @NonNull Request request);
}
