/*
 * A mutable record of one translation: the from and to strings plus an int flag. The class gives
 * flag values no meaning, and flag defaults to 0.
 */
package com.renvotec.goingnews.mvp.model.entity.translate;

/**
 * 在线翻译历史: flag 为翻译方向
 */
public class TranslateHistory {

    private String from;
    private String to;
    private int flag;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
