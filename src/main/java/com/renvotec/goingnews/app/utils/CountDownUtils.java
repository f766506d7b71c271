/*
 * Runs at most one countdown and one counting loop, each as a Runnable that reposts itself on a
 * main-thread Handler and is held in a static field. Starting either one first cancels the earlier
 * one of the same kind, and the matching stop method removes its pending post.
 */
package com.renvotec.goingnews.app.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时与循环计时, 回调在主线程, 每秒一次
 */
public class CountDownUtils {

    public interface TimerFinishCallBack {
        void timeFinish();
    }

    public interface TimerRunCallBack {
        void timeRun(long time);
    }

    private static final long PERIOD = 1000;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable sTimer;
    private static Runnable sLoop;

    /**
     * 从 seconds 开始每秒回调剩余秒数, 到 0 时回调 timeFinish
     */
    public static void startTimer(final long seconds, final TimerFinishCallBack finishCallBack, final TimerRunCallBack runCallBack) {
        stopTimer();
        sTimer = new Runnable() {
            private long left = seconds;

            @Override
            public void run() {
                // With seconds 3, the run callback gets 3, 2, 1 one second apart, and timeFinish
                // comes one second after the 1; a start value of 0 or less finishes on the first,
                // immediate post.
                if (left <= 0) {
                    // Cleared before the callback, so a timer started from inside timeFinish keeps
                    // its own reference and can still be stopped.
                    sTimer = null;
                    finishCallBack.timeFinish();
                    return;
                }
                runCallBack.timeRun(left--);
                HANDLER.postDelayed(this, PERIOD);
            }
        };
        HANDLER.post(sTimer);
    }

    public static void stopTimer() {
        if (sTimer != null) {
            HANDLER.removeCallbacks(sTimer);
            sTimer = null;
        }
    }

    /**
     * 每秒回调一次次数 0, 1, 2 …, 直到 TimedLoopStop
     */
    public static void TimedLoopStart(final TimerRunCallBack runCallBack) {
        TimedLoopStop();
        sLoop = new Runnable() {
            private long num;

            @Override
            public void run() {
                runCallBack.timeRun(num++);
                HANDLER.postDelayed(this, PERIOD);
            }
        };
        HANDLER.post(sLoop);
    }

    public static void TimedLoopStop() {
        if (sLoop != null) {
            HANDLER.removeCallbacks(sLoop);
            sLoop = null;
        }
    }
}
