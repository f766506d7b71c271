/*
 * Snapshot of UserManager's login flag, mode and user info. It is turned into JSON with Gson and
 * read back from SPUtils preferences.
 */
package com.renvotec.goingnews.app.login;

import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;

import java.io.Serializable;

//用来保存当前用户信息
public class UserKeeper implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isLogin = false;
    public LoginMode mode = LoginMode.NONE;
    public ThirdPlatformUser infoData;
}
