/*
 * Sizes a ViewPager to its tallest page and gives the title text on every page the same height. On
 * the first measure pass, each child is measured with unbounded height, and the largest result
 * becomes a fixed EXACTLY height spec. Every child's article_ad_part_title view is then set to the
 * tallest such title. Later passes reuse the cached spec, so pages added after that pass do not
 * change the pager height.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.R;

public class AutoHeightViewPager extends ViewPager {
    /**
     * Cached EXACTLY spec built from height; it is passed to super on every measure pass,
     * including the passes that skip the loop below.
     */
    int realHeightMeasureSpec = 0;
    int height = 0;


    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero means not yet computed; with no children, height stays 0 and the next pass tries
        // again.
        if (height == 0) {
            int maxHeight = 0;
            int maxTitleHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup childLayout = (ViewGroup) getChildAt(i);

                childLayout.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int h = childLayout.getMeasuredHeight();
                if (h > maxHeight) {
                    maxHeight = h;
                }

                TextView articleTitleTV = (TextView) childLayout.findViewById(R.id.article_ad_part_title);
                if (articleTitleTV != null) {
                    // The title's measured height is read after its page was measured just above,
                    // which measured the title as part of that page.
                    int titleHeight = articleTitleTV.getMeasuredHeight();
                    Log.e("onMesure", "AutoHeightViewPager child-"+i+" onmesure height:"+titleHeight);
                    if (titleHeight > maxTitleHeight) {
                        maxTitleHeight = titleHeight;
                    }
                }


            }
            height = maxHeight;
            realHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

            //set title view height to the same
            for (int i = 0; i < getChildCount(); i++) {
                ViewGroup childLayout = (ViewGroup) getChildAt(i);
                TextView articleTitleTV = (TextView) childLayout.findViewById(R.id.article_ad_part_title);
                if (articleTitleTV != null) {
                    articleTitleTV.setHeight(maxTitleHeight);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, realHeightMeasureSpec);

    }
}
