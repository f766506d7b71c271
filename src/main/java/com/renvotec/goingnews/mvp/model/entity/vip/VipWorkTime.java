/*
 * The read-only start and end of the VIP service window. Both are kept as strings, with no parsing
 * here. The class is Serializable.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.io.Serializable;

/**
 * VIP 服务时间
 */
public class VipWorkTime implements Serializable {

    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
