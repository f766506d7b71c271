/*
 * Builds its whole content in code, with no layout file: a vertical LinearLayout with 20dp padding
 * holding the title, a horizontal bar with a max of 100, and a right-aligned percentage text.
 * setProgress is the single place that keeps the bar and the text in step.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvotec.goingnews.R;

import me.jessyan.art.utils.DeviceUtils;

/**
 * Download progress of the app update: a title, a horizontal bar and the percentage, 0 to 100.
 */
public class MyProgressDialog extends Dialog {
    private final ProgressBar mProgressBar;
    private final TextView mPercent;

    public MyProgressDialog(Context context) {
        super(context);
        int padding = DeviceUtils.dpToPixel(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.downloading_txt_ing);
        layout.addView(title);

        // The three-argument constructor with progressBarStyleHorizontal makes this a determinate
        // bar; the default style would be an indeterminate spinner.
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mPercent = new TextView(context);
        mPercent.setGravity(Gravity.END);
        layout.addView(mPercent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        // Starting at 0 makes the text read 0% rather than stay empty until the first update.
        setProgress(0);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Example: 42 fills the bar to 42/100 of its width and shows 42%.
        mPercent.setText(progress + "%");
    }
}
