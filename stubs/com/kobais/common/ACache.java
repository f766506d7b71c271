// Replaces com.kobais.common.ACache of the kobais common library (own code, from the callers): a string cache kept
// as one file per key in the app's cache folder.
package com.kobais.common;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        try {
            Files.write(file(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file(key).delete();
        }
    }

    public String getAsString(String key) {
        File file = file(key);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
