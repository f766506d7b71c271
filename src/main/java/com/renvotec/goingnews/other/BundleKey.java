/*
 * Collects the string keys used to put values into and read them from an Android Bundle. Interface
 * fields are implicitly public static final, so the writer and the reader share one constant.
 */
package com.renvotec.goingnews.other;

/**
 * 存储Bundle需要的key
 */

public interface BundleKey {

    String BUNDLE_HOME_HEAD_WIDGETS = "home_head_widgets";
    String BUNDLE_HOME_HEAD_SUB_DASHBOARDS = "home_head_sub_dashboards";
    String BUNDLE_HOME_HEAD_SUB_DASHBOARD_ARTICLE = "home_head_sub_dashboard_article";
    String BUNDLE_BOTTOM_TAB_FROM_WHERE = "bottom_tab_from_where";
    String BUNDLE_BOTTOM_TAB_FROM_HOME = "bottom_tab_from_home";

    String BUNDLE_HOME_FROM_WHERE = "home_from_where";

    String BUNDLE_OFFLINE_CACHED_DASHBOARD = "offline_cached_dashboard";

}
