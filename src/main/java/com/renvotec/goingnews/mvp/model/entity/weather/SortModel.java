/*
 * Public-field pair of a first letter and an info string.
 */
package com.renvotec.goingnews.mvp.model.entity.weather;

/**
 * 城市拼音排列
 */
public class SortModel {

    public String fistLetter;
    public String info;
}
