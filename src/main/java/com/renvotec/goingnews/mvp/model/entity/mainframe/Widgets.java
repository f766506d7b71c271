/*
 * One header widget: attribute names its kind and params holds its settings, both read-only.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;

/**
 * 页头组件
 */
public class Widgets implements Serializable {

    private String attribute;
    private WidgetsParam params;

    public String getAttribute() {
        return attribute;
    }

    public WidgetsParam getParams() {
        return params;
    }
}
