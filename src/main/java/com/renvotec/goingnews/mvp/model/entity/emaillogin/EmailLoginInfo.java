/*
 * Result of an email login: nickname, userId, the session values userSig and token, and
 * clientType, all read-only. ThirdPlatformUser has fields with the same names plus avatar and
 * platform.
 */
package com.renvotec.goingnews.mvp.model.entity.emaillogin;

import java.io.Serializable;

/**
 * 邮箱登录结果
 */
public class EmailLoginInfo implements Serializable {

    private String nickname;
    private String userId;
    private String userSig;
    private String token;
    private String clientType;

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public String getToken() {
        return token;
    }

    public String getClientType() {
        return clientType;
    }
}
