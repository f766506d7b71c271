/*
 * Node of the navigation tree: an int typeId, its look in baseStyle, children in childList, header
 * widgets, and where it leads in intentExtra and intentActivity. childList holds the same type, so
 * the tree nests to any depth and code that walks it has to recurse.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;
import java.util.List;

/**
 * 导航树节点
 */
public class DashboardTreeItem implements Serializable {

    private int typeId;
    private BaseStyle baseStyle;
    private List<DashboardTreeItem> childList;
    private List<Widgets> widgets;
    private IntentExtra intentExtra;
    private String intentActivity;

    public int getTypeId() {
        return typeId;
    }

    public BaseStyle getBaseStyle() {
        return baseStyle;
    }

    public List<DashboardTreeItem> getChildList() {
        return childList;
    }

    public List<Widgets> getWidgets() {
        return widgets;
    }

    public IntentExtra getIntentExtra() {
        return intentExtra;
    }

    public String getIntentActivity() {
        return intentActivity;
    }
}
