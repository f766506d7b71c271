package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Collapsible text. setCloseText shows the text cut to the max lines with an ellipsis; when it is
 * longer than that at the width given to initWidth, a tap opens it in full and a second tap closes
 * it again. initWidth must come before the text, since the view may not be laid out yet.
 */
public class ExpandTextView extends AppCompatTextView {
    private int mWidth;
    private int mCloseLines = Integer.MAX_VALUE;
    private boolean mExpandable;
    private boolean mExpanded;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int maxLines = getMaxLines();
        if (maxLines >= 0) {
            mCloseLines = maxLines;
        }
        setOnClickListener(v -> {
            if (mExpandable) {
                mExpanded = !mExpanded;
                super.setMaxLines(mExpanded ? Integer.MAX_VALUE : mCloseLines);
            }
        });
    }

    public void initWidth(int width) {
        mWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        mCloseLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setCloseText(String text) {
        mExpanded = false;
        setEllipsize(TextUtils.TruncateAt.END);
        super.setMaxLines(mCloseLines);
        setText(text);
        mExpandable = false;
        if (text != null && mWidth > 0) {
            StaticLayout layout = new StaticLayout(text, getPaint(), mWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            mExpandable = layout.getLineCount() > mCloseLines;
        }
    }
}
