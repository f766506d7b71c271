/*
 * One language option that pairs the id string lanId with the name string lanName; both fields can
 * be read and written.
 */
package com.renvotec.goingnews.mvp.model.entity.language;

/**
 * 语言选项
 */
public class CNGetLanguageListPageData {

    private String lanId;
    private String lanName;

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getLanName() {
        return lanName;
    }

    public void setLanName(String lanName) {
        this.lanName = lanName;
    }
}
