// Stands in for com.tencent.qcloud.tuicore.interfaces.TUICallback of TUICore (own code, from the callers).
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUICallback {
    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMessage);
}
