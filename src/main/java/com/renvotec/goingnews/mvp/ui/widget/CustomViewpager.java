package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that can turn to the next page by itself every scrollTime ms. Callers pause it with
 * onPause while the user drags and start it again with onResume once the pager is idle; leaving the
 * window stops it too.
 */
public class CustomViewpager extends ViewPager {
    private int mScrollTime = 3000;
    private boolean mAutoSlide;

    private final Runnable mSlideTask = new Runnable() {
        @Override
        public void run() {
            // A single page has nothing to slide to, so the loop ends there.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
                postDelayed(this, mScrollTime);
            }
        }
    };

    public CustomViewpager(Context context) {
        super(context);
    }

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollTime(int scrollTime) {
        this.mScrollTime = scrollTime;
    }

    public void setAutoSlide(boolean autoSlide) {
        this.mAutoSlide = autoSlide;
        onResume();
    }

    public void onResume() {
        removeCallbacks(mSlideTask);
        if (mAutoSlide) {
            postDelayed(mSlideTask, mScrollTime);
        }
    }

    public void onPause() {
        removeCallbacks(mSlideTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        onPause();
        super.onDetachedFromWindow();
    }
}
