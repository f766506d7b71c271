// Stands in for cn.sharesdk.framework.Platform of ShareSDK (own code, from the callers): no platform
// app or server here. authorize() signs in the platform user of getDb() and share() shares, each
// reporting onComplete to the listener later on the main thread, as the SDK reports back.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Nothing goes to a platform: authorize reports an empty result map, share hands back the values
 * set on its ShareParams, and with no listener set neither call does anything.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String name;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here; in ShareSDK, passing true stops sign-in through the platform's own app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        complete(ACTION_AUTHORIZING, new HashMap<>());
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, params.values);
    }

    private void complete(int action, HashMap<String, Object> res) {
        PlatformActionListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onComplete(this, action, res));
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            values.put("imageData", imageData);
        }
    }
}
