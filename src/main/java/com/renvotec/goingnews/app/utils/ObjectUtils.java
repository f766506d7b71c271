/*
 * A thin wrapper that passes object saving and loading straight to CommonUtils, so both follow its
 * behaviour.
 */
package com.renvotec.goingnews.app.utils;

/**
 * 对象的文件存取 (Java 序列化)
 */
public class ObjectUtils {

    public static void saveObjectData(Object obj, String filePath) {
        CommonUtils.saveObjectData(obj, filePath);
    }

    /**
     * 路径为空、文件不存在或读取失败时返回 null
     */
    public static Object loadObjectData(String filePath) {
        return CommonUtils.loadObjectData(filePath);
    }
}
