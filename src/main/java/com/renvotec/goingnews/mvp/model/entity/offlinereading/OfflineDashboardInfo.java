/*
 * One offline-reading category: typeId and name can be read and written, while language can only
 * be set. typeId is the key that OfflineReadingInfo groups cached articles by.
 */
package com.renvotec.goingnews.mvp.model.entity.offlinereading;

/**
 * 离线阅读分类
 */
public class OfflineDashboardInfo implements java.io.Serializable {

    private String typeId;
    private String name;
    private String language;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
