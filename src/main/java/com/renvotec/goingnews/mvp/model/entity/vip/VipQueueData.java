/*
 * Holds the wait ahead in the VIP queue as two primitive ints: how many are waiting and the
 * waiting minutes. Both read 0 until they are set.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.io.Serializable;

/**
 * VIP相关_前方等待Entity
 */
public class VipQueueData implements Serializable {

    private int num;

    private int waiteMinute;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getWaiteMinute() {
        return waiteMinute;
    }

    public void setWaiteMinute(int waiteMinute) {
        this.waiteMinute = waiteMinute;
    }
}
