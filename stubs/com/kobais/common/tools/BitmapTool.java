// Replaces com.kobais.common.tools.BitmapTool of the kobais common library (own code, from the callers): writes a
// Bitmap to a JPEG file, creating its folder.
package com.kobais.common.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapTool {
    private static final BitmapTool INSTANCE = new BitmapTool();

    public static BitmapTool instance() {
        return INSTANCE;
    }

    public boolean saveBitmap(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
