package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Edge shown when a horizontal list is pulled past its end: a grey bulge with an arrow. idle() is
 * the resting look (arrow pointing back along the pull); triggered() flips the arrow to show the
 * pull went far enough.
 */
public class LeftAndRightView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mTriggered;

    public LeftAndRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void idle() {
        mTriggered = false;
        invalidate();
    }

    public void triggered() {
        mTriggered = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        mPath.moveTo(w, 0);
        mPath.quadTo(-w, h / 2f, w, h);
        mPath.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawPath(mPath, mPaint);

        // A chevron in the middle: "<" while idle, ">" once triggered.
        float cx = w * 0.55f;
        float cy = h / 2f;
        float d = Math.min(w, h) / 6f;
        float tip = mTriggered ? cx + d / 2 : cx - d / 2;
        float tail = mTriggered ? cx - d / 2 : cx + d / 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(tail, cy - d, tip, cy, mPaint);
        canvas.drawLine(tip, cy, tail, cy + d, mPaint);
    }
}
