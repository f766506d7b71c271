/*
 * Static helpers that convert density units to pixels and read the screen size, the screen aspect
 * and the Wi-Fi state from a Context.
 */
package me.jessyan.art.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

/**
 * 设备相关工具
 */
public class DeviceUtils {

    public static int dpToPixel(Context context, float dp) {
        // Truncates: 20 dp at density 2.625 gives 52.5, which is returned as 52.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int sp2px(Context context, float sp) {
        // Adding 0.5 rounds to the nearest pixel: 15 sp at scaledDensity 1.5 gives 22.5 + 0.5 =
        // 23.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 全面屏: 屏幕真实高宽比不小于 1.97
     */
    public static boolean isAllScreenDevice(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        // The real size includes system bars, and taking min and max gives the same ratio in
        // either orientation. For example, 1080x2280 gives 2.11, so true, while 1080x1920 gives
        // 1.78, so false.
        float width = Math.min(point.x, point.y);
        float height = Math.max(point.x, point.y);
        return width > 0 && height / width >= 1.97f;
    }

    public static boolean isWifiOpen(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only for a connected active network of Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
