/*
 * A station entry. The title, logo and watermark are read-only. selected is the only field with a
 * setter, and it defaults to false.
 */
package com.renvotec.goingnews.mvp.model.entity.tv;

/**
 * 电视台机构
 */
public class OrgInfo {

    private String title;
    private String logo;
    private String watermark;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getWatermark() {
        return watermark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
