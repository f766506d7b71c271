package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * VideoView whose player area can take a shaped background, e.g. rounded corners: the player
 * container (child 0) is clipped to its background's outline.
 */
public class RoundVideoView extends VideoView {

    public RoundVideoView(Context context) {
        super(context);
    }

    public void setPlayViewBackgroundResource(int resId) {
        mPlayerContainer.setBackgroundResource(resId);
        mPlayerContainer.setClipToOutline(true);
    }
}
