/*
 * A read-only city entry that keeps only a name, which can be null.
 */
package com.renvotec.goingnews.mvp.model.entity.weather;

/**
 * 天气城市
 */
public class WeatherCityData {

    private String name;

    public String getName() {
        return name;
    }
}
