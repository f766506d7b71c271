// Stands in for com.mylhyl.zxing.scanner.ScannerView of zxingscanner (own code, from the callers): there
// is no camera here. It draws the scan frame and tip of its options, and while resumed, scan(image)
// decodes the image given with ZXing and hands a barcode found to the completion listener.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

public class ScannerView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScannerOptions options = new ScannerOptions.Builder().build();
    private OnScannerCompletionListener listener;
    private boolean scanning;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        invalidate();
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /**
     * Only turns on the scanning flag so that scan(image) decodes; the library's ScannerView opens
     * the camera here and starts decoding its preview frames.
     */
    public void onResume() {
        scanning = true;
    }

    /**
     * Only clears the flag, so later scan(image) calls are dropped; the library's ScannerView
     * closes the camera here.
     */
    public void onPause() {
        scanning = false;
    }

    public void scan(Bitmap image) {
        if (!scanning || listener == null) {
            return;
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            listener.onScannerCompletion(result, ResultParser.parseResult(result), image);
        } catch (NotFoundException e) {
            // No barcode in this image: the scanner keeps waiting, as it does between camera frames.
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()) * 0.7f;
        float left = (getWidth() - side) / 2, top = options.frameTopMargin, bottom = top + side;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.frameOutsideColor);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(left + side, top, getWidth(), bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(options.frameCornerColor);
        canvas.drawRect(left, top, left + side, bottom, paint);
        if (options.tipText != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(options.tipTextColor);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(options.tipText, getWidth() / 2f, bottom + paint.getTextSize() * 2, paint);
        }
    }
}
