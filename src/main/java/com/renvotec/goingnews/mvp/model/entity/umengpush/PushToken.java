/*
 * A write-only request body for registering a push token. There are setters but no getters, so the
 * fields are read only reflectively, for example by a JSON serializer. Any string left unset stays
 * null. status is an int and defaults to 0.
 */
package com.renvotec.goingnews.mvp.model.entity.umengpush;

/**
 * 推送 token 注册
 */
public class PushToken {

    private String osVersion;
    private String pushToken;
    private String language;
    private String platform;
    private String userId;
    private int status;

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
