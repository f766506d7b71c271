/*
 * Maps a PDF url to a stable local file path and hands downloads to the system DownloadManager.
 * The same url always hashes to the same name, so a caller can pass getSavePdfPath's result to
 * startDownload and later find the file with isPdfExist. getUriForDownloadedFile resolves a
 * finished download by the id that startDownload returned.
 */
package com.renvotec.goingnews.app.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通过系统 DownloadManager 下载杂志 PDF
 */
public class DownloadUtils {

    /**
     * 本地保存路径: 下载目录下以 url 的 MD5 命名的文件
     */
    public static String getSavePdfPath(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // Falls back to internal storage when external storage is unavailable and
        // getExternalFilesDir returns null.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, md5(url)).getAbsolutePath();
    }

    public static boolean isPdfExist(Context context, String url) {
        String path = getSavePdfPath(context, url);
        return new File(path).exists() || new File(path + ".pdf").exists();
    }

    /**
     * 返回下载 id, 无法开始时返回 -1
     */
    public static long startDownload(Context context, String url, String savePath, String mimeType) {
        try {
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            request.setDestinationUri(Uri.fromFile(new File(savePath)));
            return manager.enqueue(request);
        } catch (Exception e) {
            return -1;
        }
    }

    public static Uri getUriForDownloadedFile(Context context, long downloadId) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.getUriForDownloadedFile(downloadId);
    }

    private static String md5(String text) {
        try {
            // String.valueOf turns a null url into the text "null", so a null url still gets a
            // name instead of throwing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops, so the name is always 32 hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
