/*
 * Holds the signed-in user from either a third-party platform or email login: id, nickname,
 * avatar, source platform, and the session values userSig and token. It is Serializable, so one
 * instance can be passed between components or stored as a whole.
 */
package com.renvotec.goingnews.mvp.model.entity;

import java.io.Serializable;

/**
 * 登录用户(第三方平台/邮箱)
 */
public class ThirdPlatformUser implements Serializable {

    private String userId;
    private String nickname;
    private String headPortrait;
    private String platform;
    private String userSig;
    private String token;
    private String clientType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * clientType has a setter but no getter in this class, so it is only carried along when the
     * object is serialized.
     */
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
