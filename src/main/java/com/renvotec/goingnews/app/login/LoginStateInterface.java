package com.renvotec.goingnews.app.login;

//登录状态的接口
public interface LoginStateInterface {
    /**
     * @params isLogin 是否登录
     */
    public void update(boolean isLogin);
}
