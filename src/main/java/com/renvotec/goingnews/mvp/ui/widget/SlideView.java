package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The slide indicator of the carousels and banners: the same view as VipSlideView.
 */
public class SlideView extends VipSlideView {

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
