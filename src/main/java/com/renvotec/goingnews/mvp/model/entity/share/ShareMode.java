/*
 * Seven platform constants; their ordinal values follow the order in which they are declared.
 */
package com.renvotec.goingnews.mvp.model.entity.share;

/**
 * 分享/登录平台
 */
public enum ShareMode {
    QQ, QQZONE, SINA, WECHAT, WECHATRINF, FACEBOOK, TWITTER
}
