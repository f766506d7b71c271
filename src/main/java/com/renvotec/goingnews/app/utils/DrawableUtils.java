/*
 * Bitmap helpers: a shared Canvas, and a bitmap allocation that retries after running out of
 * memory.
 */
package com.renvotec.goingnews.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class DrawableUtils {

    /**
     * 共用画布, 使用时先对其加锁
     */
    public static final Canvas CANVAS = new Canvas();

    /**
     * 内存不足时回收后重试 retryCount 次, 仍失败返回 null
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config, int retryCount) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            // With retryCount 2, up to three allocations are tried, with a GC request before each
            // retry; a negative count behaves like 0.
            if (retryCount > 0) {
                System.gc();
                return createBitmapSafely(width, height, config, retryCount - 1);
            }
            return null;
        }
    }
}
