/*
 * Root of the app configuration: a language string plus nested layout, open-screen, update and
 * important-event-theme sections, all read-only. Java serialization of this object works only
 * while every nested type stays Serializable.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * App 配置
 */
public class AppConfigInfo implements Serializable {

    private String language;
    private AppLayout layout;
    private OpenScreen openscreen;
    private UpdateInfo updateInfo;
    private ImportantEventTheme importantEventTheme;

    public String getLanguage() {
        return language;
    }

    public AppLayout getLayout() {
        return layout;
    }

    public OpenScreen getOpenscreen() {
        return openscreen;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public ImportantEventTheme getImportantEventTheme() {
        return importantEventTheme;
    }
}
