/*
 * Wraps the bitmap in a clamped BitmapShader once. On each draw it maps the bitmap onto the
 * current bounds with separate x and y scales and paints a rounded rectangle with that shader, so
 * the image is stretched, not cropped. Alpha and colour filter go to the same paint.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over the bounds with rounded corners; the radius in px comes from
 * setRound (0 until set, i.e. square corners).
 */
public class RoundImageDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;
    private final RectF mRect = new RectF();
    private int mRound;

    public RoundImageDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bitmap != null) {
            mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    public void setRound(int round) {
        mRound = round;
        // invalidateSelf asks the drawable's callback to redraw, so a new radius shows without
        // setting the drawable again.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // A bitmap that failed to decode leaves the background empty.
        if (mBitmap == null || getBounds().isEmpty()) {
            return;
        }
        mRect.set(getBounds());
        Matrix matrix = new Matrix();
        // Example: bounds of 300x150 and a 100x100 bitmap give scales of 3 and 1.5, so the aspect
        // ratio is not kept.
        matrix.setScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
        // The translation is applied after the scale, so the bounds' left and top offsets stay in
        // px, not in bitmap units.
        matrix.postTranslate(mRect.left, mRect.top);
        mPaint.getShader().setLocalMatrix(matrix);
        canvas.drawRoundRect(mRect, mRound, mRound, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
