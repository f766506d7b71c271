/*
 * Checks three app helpers under Robolectric without a backend: friendly release-time text,
 * byte-size formatting, and QR code generation read back with ZXing's decoder. Test times are
 * built from the current clock with the same pattern the helper is told to parse, so the expected
 * time buckets hold whenever the test runs.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvotec.goingnews.app.utils.EncodingUtils;
import com.renvotec.goingnews.app.utils.FormatUtils;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * This pattern both formats the test times and tells the helper how to parse them; it keeps
     * whole seconds only.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats the instant the given number of milliseconds before now; Locale.US keeps the
     * formatted text independent of the default locale.
     */
    private static String ago(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void releaseTimeShowsAsFriendlyText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("just now", FriendlyTimeTool.getTimeDisplay(context, ago(30_000), PATTERN));
        // The pattern drops milliseconds, so the parsed time can be up to 999 ms later than the
        // real one. The extra 1000 ms keeps the age at or above five minutes, and likewise three
        // hours.
        assertEquals("5 minutes ago", FriendlyTimeTool.getTimeDisplay(context, ago(5 * 60_000 + 1000), PATTERN));
        assertEquals("3 hours ago", FriendlyTimeTool.getTimeDisplay(context, ago(3 * 3600_000 + 1000), PATTERN));
        // An old date shows as its date alone, an empty string stays empty, and text the pattern
        // cannot parse comes back unchanged.
        assertEquals("2019-05-04", FriendlyTimeTool.getTimeDisplay(context, "2019-05-04 10:11:12", PATTERN));
        assertEquals("", FriendlyTimeTool.getTimeDisplay(context, "", PATTERN));
        assertEquals("yesterday", FriendlyTimeTool.getTimeDisplay(context, "yesterday", PATTERN));
    }

    @Test
    public void cacheSizeIsFormattedByUnit() {
        // Sizes below 1024 bytes show without decimals; 1536 bytes is 1536 / 1024 = 1.5 KB, shown
        // with two decimals.
        assertEquals("512B", FormatUtils.getFormatSize(512));
        assertEquals("1.50KB", FormatUtils.getFormatSize(1536));
        assertEquals("3.00MB", FormatUtils.getFormatSize(3 * 1024 * 1024));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeReadsBackTheSharedUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/page/a1?from=share";
        // The launcher icon is passed in as the code's logo, and the code must still decode to the
        // same URL.
        Bitmap qr = EncodingUtils.createQRCode(context, url, 300, 300, R.mipmap.ic_launcher);
        // The pixels are copied into an int array because RGBLuminanceSource takes ARGB ints row
        // by row, 300 per row.
        int[] pixels = new int[300 * 300];
        qr.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
        // Empty content produces no bitmap at all.
        assertNull(EncodingUtils.createQRCode(context, "", 300, 300, 0));
    }
}
