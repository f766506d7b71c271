/*
 * Generic envelope for API replies, read-only through getters: a status code, a message, the typed
 * payload and a timestamp string.
 */
package com.renvotec.goingnews.mvp.model.entity;

/**
 * 接口返回: code 200 = 成功, data 为内容, timestamp 为分页时间点
 */
public class BaseResponse<T> {

    private int code;
    private String message;
    private T data;
    private String timestamp;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
