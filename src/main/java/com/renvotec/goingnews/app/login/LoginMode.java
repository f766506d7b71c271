/*
 * Serializable login kinds. UserKeeper stores the current one, and UserManager uses it to choose a
 * login path.
 */
package com.renvotec.goingnews.app.login;

import java.io.Serializable;

/**
 * 登录类型,YOUTING为自己的用户名登录，NONE为未登录,其他为第三方登录
 */
public enum LoginMode implements Serializable {
    WECHAT,
    QQ,
    SINA,
    YOUTING,
    NONE,
    FACEBOOK, TWITTER, EMAIL
}
