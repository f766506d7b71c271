/*
 * Major-event theme: a theme string and isForce, where 1 marks the theme as forced and 0 is the
 * default.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * 重大事件主题: isForce 1 = 强制
 */
public class ImportantEventTheme implements Serializable {

    private String theme;
    private int isForce;

    public String getTheme() {
        return theme;
    }

    public int getIsForce() {
        return isForce;
    }
}
