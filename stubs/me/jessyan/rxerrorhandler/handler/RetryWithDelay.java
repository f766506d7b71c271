// Replaces me.jessyan.rxerrorhandler.handler.RetryWithDelay of RxErrorHandler (own code, from the callers): for
// retryWhen, retries a failed source maxRetries times, retryDelaySecond seconds apart, then passes the error on.
package me.jessyan.rxerrorhandler.handler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    private final int maxRetries;
    private final int retryDelaySecond;

    public RetryWithDelay(int maxRetries, int retryDelaySecond) {
        this.maxRetries = maxRetries;
        this.retryDelaySecond = retryDelaySecond;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // called once per subscription, so each subscription counts its own retries
        int[] retryCount = {0};
        return errors.flatMap(throwable -> {
            if (++retryCount[0] <= maxRetries) {
                return Observable.timer(retryDelaySecond, TimeUnit.SECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
