/*
 * Holds one day's weather as three strings: the temperature, a phrase and an image for that
 * phrase. Temperature is kept as text, so any numeric comparison needs parsing first.
 */
package com.renvotec.goingnews.mvp.model.entity.weather;

import java.io.Serializable;

/**
 * 天气——天气数据
 */
public class WeatherDayData implements Serializable {

    private String temperature;

    private String phrase;

    private String phrase_img;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getPhrase_img() {
        return phrase_img;
    }

    public void setPhrase_img(String phrase_img) {
        this.phrase_img = phrase_img;
    }
}
