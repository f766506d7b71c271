// Replaces com.kobais.common.Tool of the kobais common library (own code, from the callers): static accessors to
// small tools (log, permissions, preferences, strings, time, status bar, units, installed apps, toast) over the
// Application given to init(Application).
package com.kobais.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.kobais.common.tools.ToastTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

public final class Tool {
    /**
     * Null until init(Application) runs; the preference, unit, installed-app, permission and
     * location tools all fail before that.
     */
    private static Application app;

    private Tool() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Context app() {
        return app;
    }

    public static LogTool log() {
        return LogTool.INSTANCE;
    }

    public static PermsTool perms() {
        return PermsTool.INSTANCE;
    }

    public static SpTool sp() {
        return SpTool.INSTANCE;
    }

    public static StringTool string() {
        return StringTool.INSTANCE;
    }

    public static TimeTool time() {
        return TimeTool.INSTANCE;
    }

    public static BarTool barTool() {
        return BarTool.INSTANCE;
    }

    public static ConvertTool convert() {
        return ConvertTool.INSTANCE;
    }

    public static ApkTool apk() {
        return ApkTool.INSTANCE;
    }

    public static ToastTool toast() {
        return ToastTool.instance();
    }

    public static final class LogTool {
        static final LogTool INSTANCE = new LogTool();
        private static final String TAG = "Tool";

        public void d(String msg) {
            Log.d(TAG, msg);
        }

        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void e(String msg) {
            Log.e(TAG, msg);
        }
    }

    public static final class PermsTool {
        static final PermsTool INSTANCE = new PermsTool();

        public boolean isGranted(String... perms) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(app, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        public boolean isLocationServiceOn() {
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }

        public void request(Activity host, String rationale, int requestCode, String... perms) {
            EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
        }

        public void request(Fragment host, String rationale, int requestCode, String... perms) {
            EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
        }
    }

    public static final class SpTool {
        static final SpTool INSTANCE = new SpTool();

        private SharedPreferences prefs() {
            return app.getSharedPreferences("kobais_tool", Context.MODE_PRIVATE);
        }

        public int getInt(String key) {
            return getInt(key, 0);
        }

        public int getInt(String key, int defValue) {
            return prefs().getInt(key, defValue);
        }

        public void setInt(String key, int value) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a getInt right after sees the new value.
            prefs().edit().putInt(key, value).apply();
        }

        public String getString(String key) {
            return prefs().getString(key, null);
        }

        public void setString(String key, String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static final class StringTool {
        static final StringTool INSTANCE = new StringTool();

        public boolean isEquals(String a, String b) {
            return TextUtils.equals(a, b);
        }

        public boolean isEmpty(String s) {
            return TextUtils.isEmpty(s);
        }
    }

    public static final class TimeTool {
        static final TimeTool INSTANCE = new TimeTool();

        public String formatTime(long millis, String pattern) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        }

        public String getNowDateString() {
            return formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        }
    }

    public static final class BarTool {
        static final BarTool INSTANCE = new BarTool();

        public void setLightStatusBar(Activity activity, boolean light) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only takes effect from API 23; the or and and-not
            // keep every other visibility flag as it was.
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static final class ConvertTool {
        static final ConvertTool INSTANCE = new ConvertTool();

        public int dp2px(float dp) {
            // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
            // plus 0.5 gives 5 px.
            return (int) (dp * app.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static final class ApkTool {
        static final ApkTool INSTANCE = new ApkTool();

        private boolean installed(String packageName) {
            try {
                // From Android 11 this finds only packages visible to the app, so an installed but
                // hidden app also reports false.
                app.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        public boolean isAppWeChatAvailable() {
            return installed("com.tencent.mm");
        }

        public boolean isAppQQClientAvailable() {
            return installed("com.tencent.mobileqq");
        }

        public boolean isAppFaceBookAvailable() {
            return installed("com.facebook.katana");
        }

        public boolean isAppTwitterAvailable() {
            return installed("com.twitter.android");
        }

        public boolean isAppWeiBoAvailable() {
            return installed("com.sina.weibo");
        }
    }
}
