/*
 * Collect action for one item: contentType and sourcesId identify the item, collect holds the
 * state (1 means collected), and position is an int index. Only collect and position have getters,
 * so contentType and sourcesId can be set but not read here.
 */
package com.renvotec.goingnews.mvp.model.entity.event;

/**
 * 收藏事件: collect 1 = 收藏
 */
public class CollectEventData {

    private String contentType;
    private String sourcesId;
    private int collect;
    private int position;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSourcesId(String sourcesId) {
        this.sourcesId = sourcesId;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
