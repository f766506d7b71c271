/*
 * Keeps one shared interval subscription; starting a new one disposes the previous one first.
 */
package com.renvotec.goingnews.app.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 周期任务, 回调在主线程
 */
public class RxUtils {

    public interface IRxNext {
        void doNext(long number);
    }

    private static Disposable sDisposable;

    public static void interval(long milliseconds, final IRxNext next) {
        cancel();
        // The first tick comes after one full period, not at once; ticks count 0, 1, 2 … on
        // RxJava's computation scheduler and are then moved to the main thread.
        sDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }

    public static void cancel() {
        if (sDisposable != null) {
            sDisposable.dispose();
            sDisposable = null;
        }
    }
}
