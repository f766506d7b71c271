/*
 * Decodes the resource once into a bitmap and wraps it in a clamped BitmapShader on an
 * anti-aliased paint. On each draw it fits a shader matrix so the circle is filled by the middle
 * of the bitmap. The same paint carries the alpha and colour filter.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws an image resource cropped to a circle centred in the bounds, for placeholders of
 * circle-cropped logos.
 */
public class CircleRoundDrawable extends Drawable {

    private final Bitmap mBitmap;
    private final Paint mPaint;

    public CircleRoundDrawable(Context context, int resId) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // decodeResource gives null for a resource it cannot decode; then no shader is set and
        // draw returns early, so the absent shader is never read.
        if (mBitmap != null) {
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null || getBounds().isEmpty()) {
            return;
        }
        // Example: bounds of 100x60 give a circle 60 across; a 200x100 bitmap then scales by
        // 60/100 = 0.6 to 120x60.
        int size = Math.min(getBounds().width(), getBounds().height());
        // Scales the shorter side of the bitmap to the circle and centres it.
        float scale = (float) size / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Moves the scaled bitmap so its centre meets the bounds centre: for bounds 0..100 by
        // 0..60 and a scaled size of 120x60, x shifts by 50-60 = -10 and y by 30-30 = 0.
        matrix.postTranslate(getBounds().centerX() - mBitmap.getWidth() * scale / 2f,
                getBounds().centerY() - mBitmap.getHeight() * scale / 2f);
        mPaint.getShader().setLocalMatrix(matrix);
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), size / 2f, mPaint);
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
        // TRANSLUCENT because the area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
