package com.renvotec.goingnews.mvp.ui.widget.plugs;

import android.content.Context;

import xyz.doikki.videocontroller.component.VodControlView;

/**
 * The on-demand player's control bar. Screens that host a player implement FullScreenListener to
 * hear when it goes full screen.
 */
public class MyVodControlView extends VodControlView {

    public MyVodControlView(Context context) {
        super(context);
    }

    public interface FullScreenListener {
        void onFullScreen();
    }
}
