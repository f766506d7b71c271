/*
 * All implementers share one static main-thread Handler, so their tasks are told apart only by
 * token.
 */
package me.jessyan.art.base.action;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 主线程 Handler 意图, 以实现者自身为 token, removeCallbacks() 取消它发出的全部任务
 */
public interface MainHandlerAction {

    Handler HANDLER = new Handler(Looper.getMainLooper());

    default boolean postDelayed(Runnable r, long delayMillis) {
        // Negative delays are clamped, so postDelayed(r, -5) runs at the current uptime like a
        // zero delay.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        return HANDLER.postAtTime(r, this, SystemClock.uptimeMillis() + delayMillis);
    }

    default void removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this);
    }
}
