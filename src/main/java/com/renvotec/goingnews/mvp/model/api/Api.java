/*
 * Shared constants: the backend base URL, the customer-service websocket endpoint, weather query
 * parameters and the success code that repositories compare response codes against.
 */
package com.renvotec.goingnews.mvp.model.api;

public interface Api {
    //天气登录信息
    String WEATHER_UNIT = "m";
    String WEATHER_APPID = "YOUR_WEATHER_APPID";
    String WEATHER_APPSECRET = "YOUR_WEATHER_APPSECRET";
    String WEATHER_VERSION = "today";
    String APP_DOMAIN = "https://goingnews.example/api/";
    String JWEBSOCKET_ADDRESS = "ws://203.0.113.10:8443/online-customer-service/praise/";
    int RequestSuccess = 200;
}
