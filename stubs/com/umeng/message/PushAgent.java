// Stands in for the Umeng push SDK's com.umeng.message.PushAgent (own code, from PushHelper's calls): the Umeng
// push service is not here, so no message ever arrives. setup() takes the app key; register() reports at once the
// device token Umeng would hand out, here computed from the package name and the Android ID (the same on every
// start of one install), or a failure when setup() was not called first.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PushAgent {
    private static String appKey;
    private final Context context;

    public interface UPushRegisterCallback {
        void onSuccess(String deviceToken);

        void onFailure(String errCode, String errDesc);
    }

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setup(Context context, String appkey, String messageSecret) {
        appKey = appkey;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(UPushRegisterCallback callback) {
        if (appKey == null) {
            callback.onFailure("-1", "PushAgent.setup was not called");
            return;
        }
        String device = context.getPackageName() + "/" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder token = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest((appKey + device).getBytes(StandardCharsets.UTF_8))) {
                token.append(String.format("%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            callback.onFailure("-2", e.getMessage());
            return;
        }
        callback.onSuccess(token.substring(0, 44));
    }
}
