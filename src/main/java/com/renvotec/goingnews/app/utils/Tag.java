/*
 * Holds three fixed string constants that callers share as tags, all about video.
 */
package com.renvotec.goingnews.app.utils;

public final class Tag {
    public static final String HOME_VIDEO = "home_video";
    public static final String VIDEO_LIST = "video_list";
    public static final String OPEN_VIDEO = "open_video";
}
