/*
 * Switches the app's language by writing a locale into a Configuration. On API 24 and later it
 * uses a LocaleList, and on older versions the single locale field. changeAppLanguage updates the
 * application resources and the JVM default locale, but only when LanguageKeeper holds a saved
 * language ID. attachBaseContext returns a new context with font scale fixed at 1 and, from API
 * 24, the given locale applied.
 */
package me.jessyan.art.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 语言解析
 * 变更应用内语言
 */
public class AppLanuageUtils {
    /**
     * 这里切换应用内语言
     *
     * @param context
     * @param local
     */
    public static void changeAppLanguage(Context context, Locale local) {
        // With no saved language ID, the system locale stays in force.
        if (TextUtils.isEmpty(LanguageKeeper.getLanguageID(context))) return; // 无选择语言时
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        getLocal(configuration);
        if (local == null) return;
        // Also changes the process-wide default, which affects locale-dependent formatting
        // everywhere.
        Locale.setDefault(local);
        setLocal(configuration, local);
        resources.updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static Locale getLocal(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later, the first entry of the locale list is taken as the current
            // locale.
            return getLocal24(configuration);
        } else {
            return configuration.locale;
        }
    }

    private static void setLocal(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
    }

    private static Locale getLocal24(Configuration configuration) {
        return configuration.getLocales().get(0);
    }


    public static Context attachBaseContext(Context context, Locale newLocale) {
        Configuration configuration = context.getResources().getConfiguration();
        // Fixing font scale at 1 makes the app ignore the system font size setting.
        configuration.fontScale = 1;//将APP的字体大小固定
        Context result = context.createConfigurationContext(configuration);
        // Below API 24 only the font scale is applied here, and the locale is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = updateResources(result, newLocale);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResources(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();

        // Both calls are made so the primary locale and the locale list agree.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
