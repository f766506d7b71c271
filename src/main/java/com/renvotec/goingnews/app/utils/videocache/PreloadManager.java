/*
 * Downloads splash media in the background into a cache directory, then serves the local copy.
 * addPreloadTask queues one download per URL on a single worker thread and records it in mTasks,
 * so the same URL is not queued twice; each task removes its own entry when download returns. Each
 * download writes to a .tmp file and renames it only after a full, uninterrupted read, so
 * getPlayUrl sees either no file or a finished one. removeAllPreloadTask cancels queued and
 * running tasks by interrupting them.
 */
package com.renvotec.goingnews.app.utils.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 开屏图片/视频预加载: 后台下载到缓存目录, 下载完成后 getPlayUrl 返回本地文件地址
 */
public class PreloadManager {

    private static PreloadManager sInstance;
    private final File mCacheDir;
    /**
     * A single thread runs preloads one at a time, in the order they were queued.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Concurrent map, because the worker removes entries while callers add or clear them.
     */
    private final Map<String, Future<?>> mTasks = new ConcurrentHashMap<>();

    private PreloadManager(Context context) {
        File dir = context.getExternalCacheDir();
        // Falls back to internal cache when getExternalCacheDir returns null.
        mCacheDir = new File(dir != null ? dir : context.getCacheDir(), "video-cache");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            // Uses the application context, so the singleton does not keep an activity alive.
            sInstance = new PreloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void addPreloadTask(final String rawUrl, int position) {
        // Skips empty URLs, URLs already queued or running, and URLs already cached.
        if (TextUtils.isEmpty(rawUrl) || mTasks.containsKey(rawUrl) || cacheFile(rawUrl).exists()) {
            return;
        }
        FutureTask<Void> task = new FutureTask<>(() -> {
            download(rawUrl);
            mTasks.remove(rawUrl);
        }, null);
        mTasks.put(rawUrl, task);
        mExecutor.execute(task);
    }

    public void removeAllPreloadTask() {
        for (Future<?> task : mTasks.values()) {
            task.cancel(true);
        }
        mTasks.clear();
    }

    /**
     * 已缓存时返回 file:// 地址, 否则返回原地址
     */
    public String getPlayUrl(String rawUrl) {
        File file = cacheFile(rawUrl);
        return file.exists() ? Uri.fromFile(file).toString() : rawUrl;
    }

    private File cacheFile(String rawUrl) {
        // The file name is the hex form of the URL's String hash, so a URL whose hash is 255 maps
        // to "ff".
        return new File(mCacheDir, Integer.toHexString(rawUrl.hashCode()));
    }

    private void download(String rawUrl) {
        File target = cacheFile(rawUrl);
        // Writing to a side file keeps a partial download from counting as cached.
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            mCacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(rawUrl).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // cancel(true) sets this flag; returning here skips the rename, and finally
                    // deletes the partial file.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, len);
                }
            }
            temp.renameTo(target);
        } catch (Exception e) {
            // a failed preload just leaves the url uncached
        } finally {
            // After a successful rename the temp file is gone, so this only removes leftovers from
            // failed or cancelled runs.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
