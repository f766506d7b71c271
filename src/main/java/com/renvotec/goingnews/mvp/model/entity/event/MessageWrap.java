/*
 * Generic event envelope: message is an int event code fixed at construction, param is an optional
 * payload, and eventTimeMillis and hashCode are extra tags that stay 0 until set. getHashCode
 * reads an ordinary field and does not override Object.hashCode, so equality and hashing of the
 * wrapper are unaffected.
 */
package com.renvotec.goingnews.mvp.model.entity.event;

/**
 * EventBus 消息: message 为事件码, param 为内容, eventTimeMillis 为事件标识, hashCode 为发送页面
 */
public class MessageWrap<T> {

    private final int message;
    private T param;
    private long eventTimeMillis;
    private int hashCode;

    public MessageWrap(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }

    public T getParam() {
        return param;
    }

    public void setParam(T param) {
        this.param = param;
    }

    public long getEventTimeMillis() {
        return eventTimeMillis;
    }

    public void setEventTimeMillis(long eventTimeMillis) {
        this.eventTimeMillis = eventTimeMillis;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }
}
