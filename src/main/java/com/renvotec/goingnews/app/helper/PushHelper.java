/*
 * Sets up Umeng push in two static steps. preInit passes the app key and message secret to
 * PushAgent.setup. init registers the device with PushAgent. On success it stores the returned
 * device token on the application object. On failure it logs the error code and description under
 * the PushHelper tag.
 */
package com.renvotec.goingnews.app.helper;

import android.content.Context;
import android.util.Log;

import com.renvotec.goingnews.GoingNewsApplication;
import com.umeng.message.PushAgent;

public class PushHelper {
    private static final String TAG = "PushHelper";
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    public static void preInit(Context context) {
        PushAgent.setup(context, APP_KEY, MESSAGE_SECRET);
    }

    public static void init(Context context) {
        PushAgent.getInstance(context).register(new PushAgent.UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is kept on the application object so other code can read it later.
                GoingNewsApplication.getApplication().setUmengDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "push register failed: " + errCode + " " + errDesc);
            }
        });
    }

    private static void registerDeviceChannel(Context context) {
    }

    private static void pushAdvancedFunction(Context context) {
    }
}
