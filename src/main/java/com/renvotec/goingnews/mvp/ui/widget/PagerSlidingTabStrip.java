package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/**
 * Channel tab strip: a horizontal scroller around the row of tab views (its one child, filled by
 * the caller). It draws the sliding block under the current tab, moves it along as the pager
 * scrolls, keeps the current tab in view, and turns the pager when a tab is tapped. In the normal
 * style the block is a pill around the tab's label; disableNormalStyle makes it cover the whole
 * tab.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private Drawable mSlidingBlock;
    private boolean mNormalStyle = true;
    private int mCurrentPosition;
    private float mCurrentOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
    }

    public void disableNormalStyle() {
        mNormalStyle = false;
        invalidate();
    }

    public void setSlidingBlockDrawable(Drawable drawable) {
        mSlidingBlock = drawable;
        invalidate();
    }

    public void setViewPager(final ViewPager pager) {
        ViewGroup tabs = getTabs();
        if (tabs != null) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                final int position = i;
                tabs.getChildAt(i).setOnClickListener(v -> pager.setCurrentItem(position));
            }
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                ViewGroup tabs = getTabs();
                if (tabs != null && position < tabs.getChildCount()) {
                    View tab = tabs.getChildAt(position);
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        mCurrentPosition = pager.getCurrentItem();
        mCurrentOffset = 0;
        invalidate();
    }

    private ViewGroup getTabs() {
        return getChildCount() > 0 && getChildAt(0) instanceof ViewGroup ? (ViewGroup) getChildAt(0) : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the tabs, so the block sits behind their text.
        ViewGroup tabs = getTabs();
        if (mSlidingBlock != null && tabs != null && mCurrentPosition < tabs.getChildCount()) {
            View tab = tabs.getChildAt(mCurrentPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (mCurrentOffset > 0 && mCurrentPosition + 1 < tabs.getChildCount()) {
                View next = tabs.getChildAt(mCurrentPosition + 1);
                left += (next.getLeft() - left) * mCurrentOffset;
                right += (next.getRight() - right) * mCurrentOffset;
            }
            int top = tab.getTop();
            int bottom = tab.getBottom();
            if (mNormalStyle) {
                // A pill around the label: half the tab's padding is left out on each side.
                left += tab.getPaddingLeft() / 2f;
                right -= tab.getPaddingRight() / 2f;
                top += tab.getPaddingTop() / 2;
                bottom -= tab.getPaddingBottom() / 2;
            }
            mSlidingBlock.setBounds(tabs.getLeft() + (int) left, tabs.getTop() + top,
                    tabs.getLeft() + (int) right, tabs.getTop() + bottom);
            mSlidingBlock.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }
}
