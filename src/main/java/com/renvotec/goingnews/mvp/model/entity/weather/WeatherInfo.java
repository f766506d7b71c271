/*
 * A read-only weather response holding errcode, errmsg, the city and one WeatherDayData. All
 * fields are filled from outside, since there are no setters.
 */
package com.renvotec.goingnews.mvp.model.entity.weather;

/**
 * 天气接口返回: errcode 非 0 为错误
 */
public class WeatherInfo {

    private int errcode;
    private String errmsg;
    private String city;
    private WeatherDayData day;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getCity() {
        return city;
    }

    public WeatherDayData getDay() {
        return day;
    }
}
