/*
 * App update notice: the APK download URL, the notice text, and isForce, where 1 makes the update
 * mandatory and 0 is the default.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * 版本更新: isForce 1 = 强制
 */
public class UpdateInfo implements Serializable {

    private String apkUrl;
    private String content;
    private int isForce;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getContent() {
        return content;
    }

    public int getIsForce() {
        return isForce;
    }
}
