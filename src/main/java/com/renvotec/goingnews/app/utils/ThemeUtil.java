/*
 * Stores the app's theme as a style resource id in shared preferences through Tool.sp() and
 * applies a few view changes that depend on the theme. getCurrentTheme resolves the id on every
 * call: a tone value of 44 forces the gray style and remembers the theme it replaced, and once
 * that tone is gone the remembered theme comes back. The result is written back on every call.
 * Each tint helper calls isChinaRed, which runs that resolution again, and turns a text, drawable
 * or background white only for the China red style. restart, transportStatus and getThemeAttr
 * apply or read theme state on an activity or context.
 */
package com.renvotec.goingnews.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;

import com.renvotec.goingnews.R;
import com.kobais.common.Tool;

public class ThemeUtil {

    /**
     * These are theme names as strings, whereas the methods below store and compare style resource
     * ids.
     */
    public static final String THEME_WHITE = "white";
    public static final String THEME_GREEN = "green";
    public static final String THEME_BLUE = "blue";
    public static final String THEME_OFFICIAL_RED = "officialRed";
    public static final String THEME_CHINA_RED = "chinaRed";
    public static final String THEME_BLACK_WHITE = "blackWhite";
    public static final String THEME_PURPLE = "purple";


    /**
     * 获取当前theme id
     *
     * @return ThemeID
     */
    public static int getCurrentTheme() {
        int themeId = R.style.AppTheme;
        themeId = Tool.sp().getInt("theme_id", themeId);
        Tool.log().d("theme id :" + themeId);
        // 是否设置灰色色调
        int toneValue = Tool.sp().getInt("theme_tone");
        // Example: with stored id X and tone 44, X is saved as the last theme and gray is returned
        // and stored. Once the tone changes, the stored gray id leads to the else branch, which
        // restores X.
        if (toneValue == 44) {
            // Skipped when the theme is already gray, so the remembered theme is never replaced by
            // gray itself.
            if (themeId != R.style.AppTheme_Gray) saveLastTheme(themeId);
            themeId = R.style.AppTheme_Gray;
        } else if (themeId == R.style.AppTheme_Gray) {
            // 当前为灰色主题且未设置灰色色调时，恢复成上次主题
            int lastId = getLastTheme();
            // Zero means no last theme was ever saved, and a gray last id would lead straight back
            // to gray, so both cases fall back to AppTheme.
            if (lastId != 0 && R.style.AppTheme_Gray != lastId) {
                themeId = lastId;
            } else {
                themeId = R.style.AppTheme;
            }
            saveLastTheme(themeId);
        }
        // Written on every call, so even a read changes the stored preference.
        saveTheme(themeId);
        return themeId;
    }

    private static void saveLastTheme(int themeId) {
        Tool.sp().setInt("theme_id_last", themeId);
    }

    private static int getLastTheme() {
        return Tool.sp().getInt("theme_id_last", 0);
    }

    public static void setTextColorByTheme(TextView textView) {
        if (textView == null) return;
        if (isChinaRed()) {
            textView.setTextColor(Color.WHITE);
        }
    }

    public static void setTextDrawableTintByTheme(TextView textView) {
        if (textView == null) return;
        if (isChinaRed()) {
            textView.setCompoundDrawableTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    public static void setViewDrawableTintByTheme(View view) {
        if (view == null) return;
        if (isChinaRed()) {
            view.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }


    /**
     * Each call goes through getCurrentTheme, including its preference reads and writes.
     */
    public static boolean isChinaRed() {
        return getCurrentTheme() == R.style.AppTheme_ChinaRed;
    }

    public static boolean isSimpleWhile() {
        return getCurrentTheme() == R.style.AppTheme_SimpleWhite;
    }

    public static void setTintByTheme(ImageView imageView) {
        if (imageView == null) return;
        if (isChinaRed()) {
            imageView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    /**
     * 保存当前主题ID
     *
     * @param mode 选中的模式
     */
    public static void saveTheme(int mode) {
        Tool.sp().setInt("theme_id", mode);
    }

    /**
     * 保存用户选择的主题ID; 此后只有强制的活动主题覆盖它
     */
    public static void saveChosenTheme(int mode) {
        // Also sets the flag that hasChosenTheme checks; a plain saveTheme leaves that flag as it
        // is.
        saveTheme(mode);
        Tool.sp().setInt("theme_chosen", 1);
    }

    public static boolean hasChosenTheme() {
        return Tool.sp().getInt("theme_chosen") == 1;
    }

    /**
     * Compares against the raw stored id, without the gray-tone resolution that getCurrentTheme
     * applies.
     */
    public static boolean isSameTheme(int mode) {
        int theme = Tool.sp().getInt("theme_id", R.style.AppTheme);
        return theme == mode;
    }

    /**
     * 重启activity
     */
    public static void restart(Activity activity) {
        // Starts a new copy of the same activity class and then finishes this one, so it is
        // rebuilt with the theme saved now; extras from the old intent are not carried over.
        Intent intent = new Intent(activity, activity.getClass());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.phoenix_fade_in, R.anim.phoenix_fade_in);
        activity.finish();
    }

    /**
     * 沉浸状态栏
     */
    public static void transportStatus(Activity context) {
        // From Lollipop on, the window draws the status bar background itself, so a transparent
        // color lets content show through; older versions only offer the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            context.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    public static @ColorInt
    int getThemeAttr(Context context, @AttrRes int id) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs false, an attribute that points to another resource leaves that
        // reference in data instead of a resolved color.
        context.getTheme().resolveAttribute(id, typedValue, false);
        return typedValue.data;
    }
}
