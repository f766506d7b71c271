/*
 * Main-frame layout holding the top-level list of DashboardTreeItem nodes that form the navigation
 * tree.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;
import java.util.List;

/**
 * 主框架布局
 */
public class AppLayout implements Serializable {

    private List<DashboardTreeItem> dashboardTreeItem;

    public List<DashboardTreeItem> getDashboardTreeItem() {
        return dashboardTreeItem;
    }
}
