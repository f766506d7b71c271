// Replaces me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener of RxErrorHandler (own code, from the
// callers): receives every error that an ErrorHandleSubscriber passes on.
package me.jessyan.rxerrorhandler.handler.listener;

import android.content.Context;

public interface ResponseErrorListener {
    void handleResponseError(Context context, Throwable t);
}
