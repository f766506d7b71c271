/*
 * Turns each failed request into one logged warning and one short Toast, choosing the text from
 * the throwable's type.
 */
package com.renvotec.goingnews.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvotec.goingnews.R;

import java.io.IOException;

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import retrofit2.HttpException;
import timber.log.Timber;

/**
 * 全局的请求错误处理: 记录错误并以 Toast 告诉用户. 网络不通或超时、服务器 HTTP 错误各有提示;
 * 仓库以 RuntimeException 抛出的服务器消息原样显示; 其它错误提示加载失败. 本身从不抛出异常
 */
public class ResponseErrorListenerImpl implements ResponseErrorListener {
    /**
     * Bound to the main looper so handleResponseError can be called from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void handleResponseError(Context context, Throwable t) {
        Timber.w(t, "request failed");
        final String msg;
        // IOException is checked first, so connection failures and timeouts never reach the later
        // branches.
        if (t instanceof IOException) {
            msg = context.getString(R.string.network_error);
        } else if (t instanceof HttpException) {
            msg = context.getString(R.string.net_work_error);
        } else if (t.getClass() == RuntimeException.class && !TextUtils.isEmpty(t.getMessage())) {
            msg = t.getMessage();
        } else {
            msg = context.getString(R.string.load_fail);
        }
        // 错误可能在后台线程到达, Toast 须在主线程显示
        mainHandler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}
