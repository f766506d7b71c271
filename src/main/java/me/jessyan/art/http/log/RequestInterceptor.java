/*
 * OkHttp interceptor that lets a GlobalHttpHandler rewrite each request before sending and replace
 * each response afterwards, logging both through Timber at the chosen level. The request is logged
 * after the handler changes it, and a JSON body is copied out for the log and the handler while
 * the original stays readable.
 */
package me.jessyan.art.http.log;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.http.GlobalHttpHandler;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import timber.log.Timber;

/**
 * 把请求和响应交给 GlobalHttpHandler 处理, 并按 Level 打印 Http 请求和响应
 */
public class RequestInterceptor implements Interceptor {
    private static final String TAG = "RequestInterceptor";

    private final GlobalHttpHandler mHandler;
    private final Level printLevel;

    public enum Level {
        NONE,       //不打印
        REQUEST,    //只打印请求
        RESPONSE,   //只打印响应
        ALL         //都打印
    }

    public RequestInterceptor(@Nullable GlobalHttpHandler handler, Level printLevel) {
        this.mHandler = handler;
        // A null level means no logging.
        this.printLevel = printLevel == null ? Level.NONE : printLevel;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (mHandler != null) {
            request = mHandler.onHttpRequestBefore(chain, request);
        }
        if (printLevel == Level.ALL || printLevel == Level.REQUEST) {
            Timber.tag(TAG).d("Sending %s %s%n%s", request.method(), request.url(), request.headers());
        }
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        // Measures only the rest of the chain, not the handler calls.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - t1);

        String bodyString = null;
        ResponseBody body = response.body();
        if (body != null && isJson(body.contentType())) {
            // 读出响应体的副本, 不消耗原响应体
            BufferedSource source = body.source();
            // Buffers the whole body in memory so the copy below holds all of it.
            source.request(Long.MAX_VALUE);
            MediaType contentType = body.contentType();
            // contentType is non-null here because isJson checked it; UTF-8 is used when it names
            // no charset.
            Charset charset = contentType.charset(Charset.forName("UTF-8"));
            bodyString = source.getBuffer().clone().readString(charset);
        }
        if (printLevel == Level.ALL || printLevel == Level.RESPONSE) {
            // bodyString is null for responses without a JSON body, and the log then shows null.
            Timber.tag(TAG).d("Received %d for %s in %dms%n%s", response.code(), response.request().url(), tookMs, bodyString);
        }
        if (mHandler != null) {
            return mHandler.onHttpResultResponse(bodyString, chain, response);
        }
        return response;
    }

    public static boolean isJson(@Nullable MediaType mediaType) {
        // Matches on the subtype, ignoring case: application/json and application/vnd.api+json
        // match, text/plain does not.
        return mediaType != null && mediaType.subtype() != null && mediaType.subtype().toLowerCase().contains("json");
    }
}
