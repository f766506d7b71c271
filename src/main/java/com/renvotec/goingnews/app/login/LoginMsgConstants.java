/*
 * Integer codes for the outcomes of a third-party login: success, failure, cancel and unchanged
 * data, numbered from 6000.
 */
package com.renvotec.goingnews.app.login;

// 登录的跳转标识
public interface LoginMsgConstants {
    public final static int MSG_WHAT_THIRD_OK = 6000;
    public final static int MSG_WHAT_THIRD_FAIL = 6001;
    public final static int MSG_WHAT_THIRD_CANCEL = 6002;
    public final static int MSG_WHAT_THIRD_DATA_NOT_CHANGE = 6003;//三方获取信息时，后端返回本地复用

}
