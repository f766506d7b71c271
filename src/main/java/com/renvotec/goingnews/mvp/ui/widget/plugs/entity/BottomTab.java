package com.renvotec.goingnews.mvp.ui.widget.plugs.entity;

/**
 * One tab of the bottom bar. resId is the dashboard type id and becomes the tab button's view id;
 * bigIcon 1 is the raised ("hump") icon, 0 the flat one.
 */
public class BottomTab {
    private int resId;
    private int bigIcon;
    private String title;
    private int txtSize;
    private String normalDrawableUrl;
    private String selectedDrawableUrl;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(int bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTxtSize() {
        return txtSize;
    }

    public void setTxtSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public String getNormalDrawableUrl() {
        return normalDrawableUrl;
    }

    public void setNormalDrawableUrl(String normalDrawableUrl) {
        this.normalDrawableUrl = normalDrawableUrl;
    }

    public String getSelectedDrawableUrl() {
        return selectedDrawableUrl;
    }

    public void setSelectedDrawableUrl(String selectedDrawableUrl) {
        this.selectedDrawableUrl = selectedDrawableUrl;
    }
}
