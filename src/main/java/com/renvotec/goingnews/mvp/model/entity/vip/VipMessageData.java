/*
 * One page of VIP messages with a long total. data can be null when the source omits it.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.util.List;

/**
 * VIP 消息分页数据
 */
public class VipMessageData {

    private List<VipMessageInfo> data;
    private long total;

    public List<VipMessageInfo> getData() {
        return data;
    }

    public long getTotal() {
        return total;
    }
}
