/*
 * Look of one tab or navigation entry: a title, default and interactive images, style strings, and
 * type icons for the normal and active states. The paired fields defaultImg/interactiveImg and
 * typeIcon/typeIconActive give the two looks of one entry. All fields are read-only.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * 页卡样式
 */
public class BaseStyle implements Serializable {

    private String title;
    private String defaultImg;
    private String interactiveImg;
    private String style;
    private String imgStyle;
    private String typeIcon;
    private String typeIconActive;

    public String getTitle() {
        return title;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public String getInteractiveImg() {
        return interactiveImg;
    }

    public String getStyle() {
        return style;
    }

    public String getImgStyle() {
        return imgStyle;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public String getTypeIconActive() {
        return typeIconActive;
    }
}
