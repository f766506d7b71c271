package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import me.jessyan.art.utils.DeviceUtils;

/**
 * Carousel look for a pager whose side pages peek in through its padding: the centred page is
 * full size, and the pages beside it shrink in height and close the gap towards the centre.
 */
public class MostReadArticleTransform implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private final int mOverlap;

    public MostReadArticleTransform(Context context) {
        mOverlap = DeviceUtils.dpToPixel(context, 10);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // With side padding, position is measured against the pager's inner width.
        float offset = Math.min(Math.abs(position), 1f);
        page.setScaleY(1 - (1 - MIN_SCALE) * offset);
        page.setTranslationX(-Math.signum(position) * mOverlap * offset);
    }
}
