/*
 * Stores the chosen language's ID and name as strings in a private SharedPreferences file, and
 * maps the ID to a Locale.
 */
package me.jessyan.art.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 保存用户选择的语言. 语言 ID: 1 意大利语, 2 中文, 3 英语, 4 德语, 5 法语; 未选择时为 null
 */
public class LanguageKeeper {
    private static final String SP_NAME = "language_setting";

    /**
     * Fetched on each call from the application context, so any Context may be passed.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getLanguageID(Context context) {
        // Returns null until an ID has been saved.
        return sp(context).getString(CommonConstants.SP_LANGUAGE_ID, null);
    }

    public static void setLanguageID(Context context, String languageID) {
        // apply writes to disk asynchronously, but the next read sees the new value at once.
        sp(context).edit().putString(CommonConstants.SP_LANGUAGE_ID, languageID).apply();
    }

    public static String getLanguageName(Context context) {
        return sp(context).getString(CommonConstants.SP_LANGUAGE, null);
    }

    public static void setLanguageName(Context context, String languageName) {
        sp(context).edit().putString(CommonConstants.SP_LANGUAGE, languageName).apply();
    }

    /**
     * @return 所选语言的 Locale, 未选择或未知 ID 时为系统默认
     */
    public static Locale getLanguageLocal(Context context) {
        String id = getLanguageID(context);
        // IDs are compared as exact strings: a stored "2" gives simplified Chinese, while null or
        // "02" falls through to the system default.
        if ("1".equals(id)) {
            return Locale.ITALIAN;
        } else if ("2".equals(id)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if ("3".equals(id)) {
            return Locale.ENGLISH;
        } else if ("4".equals(id)) {
            return Locale.GERMAN;
        } else if ("5".equals(id)) {
            return Locale.FRENCH;
        }
        return Locale.getDefault();
    }
}
