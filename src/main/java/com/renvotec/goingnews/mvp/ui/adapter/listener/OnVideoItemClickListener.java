/*
 * Callback receiving a clicked video item and an int seconds value.
 */
package com.renvotec.goingnews.mvp.ui.adapter.listener;

public interface OnVideoItemClickListener {
    void onVideoItemClick(Object obj, int seconds);
}
