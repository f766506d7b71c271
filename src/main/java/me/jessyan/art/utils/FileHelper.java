/*
 * Recursive helpers that sum the bytes under a path and delete a path together with everything
 * below it.
 */
package me.jessyan.art.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileHelper {

    /**
     * @return 文件或文件夹(递归)的字节数, 不存在时为 0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when the directory can't be read, and that directory then counts
        // as 0 bytes.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件, 或递归删除文件夹及其内容
     */
    public static boolean deleteFileOrPath(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because a directory can only be deleted once it is empty; the
        // result reports only the top path's delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrPath(child);
            }
        }
        return file.delete();
    }
}
