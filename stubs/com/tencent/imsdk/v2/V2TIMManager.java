// Stands in for com.tencent.imsdk.v2.V2TIMManager of the Tencent IM SDK (own code, from the callers):
// no IM service here. Login succeeds for the user given and logout ends it; setSelfInfo succeeds
// while a user is logged in. Each answer comes on the main thread, as the SDK gives them.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

public class V2TIMManager {
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public void login(String userId, String userSig, V2TIMCallback callback) {
        loginUser = userId;
        mainHandler.post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        mainHandler.post(callback::onSuccess);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (loginUser == null) {
            mainHandler.post(() -> callback.onError(6014, "not logged in"));
        } else {
            mainHandler.post(callback::onSuccess);
        }
    }
}
