/*
 * A write-only request body for joining the VIP queue. The caller fills language, typeCode,
 * userId, userSig, headImgUrl and nikeName through setters. There are no getters, and any field
 * left unset stays null.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

/**
 * VIP 排队请求
 */
public class VipQueryRequestInfo {

    private String language;
    private String typeCode;
    private String userId;
    private String userSig;
    private String headImgUrl;
    private String nikeName;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setNikeName(String nikeName) {
        this.nikeName = nikeName;
    }
}
