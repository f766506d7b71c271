/*
 * Settings for a header widget: style, a logo image, interactive and showNum as strings, and
 * spacing as an int. showNum is a string, so any numeric use needs parsing, and spacing defaults
 * to 0.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * 页头组件参数
 */
public class WidgetsParam implements Serializable {

    private String style;
    private String logoImg;
    private String interactive;
    private String showNum;
    private int spacing;

    public String getStyle() {
        return style;
    }

    public String getLogoImg() {
        return logoImg;
    }

    public String getInteractive() {
        return interactive;
    }

    public String getShowNum() {
        return showNum;
    }

    public int getSpacing() {
        return spacing;
    }
}
