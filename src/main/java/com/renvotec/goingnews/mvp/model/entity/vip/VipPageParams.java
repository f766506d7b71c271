/*
 * Groups the parameters for VIP pages: a list of application types and a work-time object. Because
 * the class is Serializable, the runtime list and the work-time object must also be serializable
 * for serialization to succeed.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.io.Serializable;
import java.util.List;

/**
 * VIP相关页面_参数Entity
 */
public class VipPageParams implements Serializable {

    private List<ApplyType> applyTypeList;
    private VipWorkTime workTime;

    public List<ApplyType> getApplyTypeList() {
        return applyTypeList;
    }

    public void setApplyTypeList(List<ApplyType> applyTypeList) {
        this.applyTypeList = applyTypeList;
    }

    public VipWorkTime getWorkTime() {
        return workTime;
    }

    public void setWorkTime(VipWorkTime workTime) {
        this.workTime = workTime;
    }
}
