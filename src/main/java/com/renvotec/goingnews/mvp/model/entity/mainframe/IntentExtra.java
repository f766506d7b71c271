/*
 * Target of a navigation: path follows a host, baseUrl is a full address, body carries request
 * parameters, and query lists further tree nodes. baseUrl is the only field that can be replaced
 * after creation.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import java.io.Serializable;
import java.util.List;

/**
 * 跳转目标: path 接在 host 后, baseUrl 为完整地址, body 为请求参数
 */
public class IntentExtra implements Serializable {

    private String baseUrl;
    private String path;
    private IntentExtraBody body;
    private List<DashboardTreeItem> query;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPath() {
        return path;
    }

    public IntentExtraBody getBody() {
        return body;
    }

    public List<DashboardTreeItem> getQuery() {
        return query;
    }
}
