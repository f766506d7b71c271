/*
 * One analytics event record: device (imei, platform), the content and event (contentType,
 * eventType, sourcesId, vagUrl), its place in the app (pageModule, sources, specialOrColumn,
 * position) and measured values. It has setters but no getters, so its values are read only
 * through the fields themselves, as a reflection-based serializer does.
 */
package com.renvotec.goingnews.mvp.model.entity.buriedpoint;

/**
 * 埋点数据
 */
public class BuriedPoint {

    private String imei;
    private String contentType;
    private String eventType;
    private String pageModule;
    private String sources;
    private String vagUrl;
    /**
     * Both durations are longs that stay 0 if never set, which cannot be told apart from a
     * measured zero.
     */
    private long vagPlayDuration;
    private long stayDuration;
    private String platform;
    private String sourcesId;
    /**
     * share is a plain int, so an unset value reads as 0.
     */
    private int share;
    private String specialOrColumn;
    private String position;

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setPageModule(String pageModule) {
        this.pageModule = pageModule;
    }

    public void setSources(String sources) {
        this.sources = sources;
    }

    public void setVagUrl(String vagUrl) {
        this.vagUrl = vagUrl;
    }

    public void setVagPlayDuration(long vagPlayDuration) {
        this.vagPlayDuration = vagPlayDuration;
    }

    public void setStayDuration(long stayDuration) {
        this.stayDuration = stayDuration;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSourcesId(String sourcesId) {
        this.sourcesId = sourcesId;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public void setSpecialOrColumn(String specialOrColumn) {
        this.specialOrColumn = specialOrColumn;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
