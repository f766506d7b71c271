/*
 * A small message dialog built entirely in code: a vertical, centred, rounded layout holding a
 * progress spinner, an icon and a text line. Each public show method leads into one private show.
 * That method picks which of the three views are visible, sets the text and the cancel behaviour,
 * and then shows the dialog, so one instance can be reused for both waiting and result messages.
 */
package me.jessyan.art.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.jessyan.art.utils.DeviceUtils;

/**
 * 提示框: 一行提示文字, 等待时带进度圈, 或带一个图标. 视图在代码中创建.
 * cancelable 为 true 时用户可点返回或框外关闭, 否则由调用者 dismiss/hide
 */
public class MsgDialog extends Dialog {
    private final ProgressBar progressBar;
    private final ImageView iconView;
    private final TextView textView;

    public MsgDialog(Context context) {
        super(context);
        // Must come before setContentView, since the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are given in dp and converted, so the padding, minimum width and corner radius
        // scale with screen density.
        int padding = DeviceUtils.dpToPixel(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(DeviceUtils.dpToPixel(context, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DeviceUtils.dpToPixel(context, 8));
        layout.setBackground(background);

        progressBar = new ProgressBar(context);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, DeviceUtils.dpToPixel(context, 8), 0, 0);
        layout.addView(progressBar);
        layout.addView(iconView);
        layout.addView(textView);
        setContentView(layout);
        // A transparent window background leaves only the rounded layout visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showOK(int textRes) {
        showOK(textRes, true);
    }

    public void showOK(int textRes, boolean cancelable) {
        show(0, false, getContext().getString(textRes), cancelable);
    }

    /**
     * Shows an icon with the text and is always cancelable.
     */
    public void showOk(int iconRes, int textRes) {
        show(iconRes, false, getContext().getString(textRes), true);
    }

    public void showWaiting(int textRes, boolean cancelable) {
        showWaiting(getContext().getString(textRes), cancelable);
    }

    public void showWaiting(String text, boolean cancelable) {
        show(0, true, text, cancelable);
    }

    private void show(int iconRes, boolean waiting, String text, boolean cancelable) {
        // An icon resource of 0 means no icon, and empty or null text hides the text line.
        progressBar.setVisibility(waiting ? View.VISIBLE : View.GONE);
        iconView.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        }
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // One flag controls both cancelling with the back key and cancelling by tapping outside.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        show();
    }
}
