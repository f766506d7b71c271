/*
 * A read-only VIP application category with a name and a code. It is Serializable, so it can be
 * passed in extras.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.io.Serializable;

/**
 * VIP 申请类别
 */
public class ApplyType implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
