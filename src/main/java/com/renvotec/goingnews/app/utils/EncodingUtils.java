/*
 * Builds a QR code bitmap with zxing and, when a logo resource is given, stamps the logo in its
 * centre.
 */
package com.renvotec.goingnews.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class EncodingUtils {

    /**
     * 生成 widthPix x heightPix 的二维码, 中间画上 logoResId (占宽高的 1/5); 内容无法编码时返回 null
     */
    public static Bitmap createQRCode(Context context, String content, int widthPix, int heightPix, int logoResId) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // The highest error-correction level lets the code still scan even though the centre logo
        // covers part of it.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone, narrower than zxing's default, so the code fills more of the
        // bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Only the requested widthPix by heightPix cells are read, row by row, one pixel per cell,
        // black where a cell is set.
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

        Drawable logo = logoResId == 0 ? null : ContextCompat.getDrawable(context, logoResId);
        if (logo != null) {
            // For a 500x500 code, the logo is 100x100 with its top-left corner at (200, 200).
            int logoW = widthPix / 5;
            int logoH = heightPix / 5;
            int left = (widthPix - logoW) / 2;
            int top = (heightPix - logoH) / 2;
            logo.setBounds(left, top, left + logoW, top + logoH);
            // A new Canvas over the bitmap draws the logo straight into the returned image.
            logo.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
