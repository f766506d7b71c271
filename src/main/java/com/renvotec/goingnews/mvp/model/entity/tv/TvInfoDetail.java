/*
 * A read-only description of one TV video: its id, title, video URL and large cover URL. There are
 * no setters, so any field left unfilled stays null.
 */
package com.renvotec.goingnews.mvp.model.entity.tv;

/**
 * 电视台视频
 */
public class TvInfoDetail {

    private String id;
    private String title;
    private String videoUrl;
    private String bigCoverUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getBigCoverUrl() {
        return bigCoverUrl;
    }
}
