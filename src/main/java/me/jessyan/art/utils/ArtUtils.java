/*
 * Static helpers that reach app-wide objects: the application context saved by init, which is used
 * for toasts, and the AppComponent held by an Application that implements App.
 */
package me.jessyan.art.utils;

import android.content.Context;
import android.widget.Toast;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;

/**
 * 框架常用工具
 */
public final class ArtUtils {
    private static Context sAppContext;

    private ArtUtils() {
    }

    /**
     * 由框架在 Application 创建时调用
     */
    public static void init(Context context) {
        // Keeping the application context rather than the argument avoids holding an activity
        // alive.
        sAppContext = context.getApplicationContext();
    }

    /**
     * 从任一 Context 拿到 Application 持有的 AppComponent
     */
    public static AppComponent obtainAppComponentFromContext(Context context) {
        Context application = Preconditions.checkNotNull(context).getApplicationContext();
        if (!(application instanceof App)) {
            throw new IllegalStateException("Application does not implements App");
        }
        return ((App) application).getAppComponent();
    }

    /**
     * 向用户显示一条提示
     */
    public static void snackbarText(String text) {
        // Shows a short Toast; init must have run first, or the context is null.
        Toast.makeText(sAppContext, text, Toast.LENGTH_SHORT).show();
    }
}
