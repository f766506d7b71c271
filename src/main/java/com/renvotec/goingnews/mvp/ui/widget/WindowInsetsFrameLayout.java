/*
 * A FrameLayout that passes the same window insets to each of its children. It asks for a new
 * insets pass whenever a child is added, so children attached later still receive them.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 将WindowInsets分发给每个子View的FrameLayout
 */
public class WindowInsetsFrameLayout extends FrameLayout {

    public WindowInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public WindowInsetsFrameLayout(Context context,
                                   AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowInsetsFrameLayout(Context context,
                                   AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        // This listener replaces any previously set hierarchy listener, and a later
        // setOnHierarchyChangeListener call would remove it.
        setOnHierarchyChangeListener(new ViewGroup
                .OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // When a child is added, request insets
                requestApplyInsets();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * Each child gets the same insets object, whatever an earlier child consumed, and that object
     * is returned to the parent.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        final int childCount = getChildCount();
        for (int index = 0; index < childCount; ++index)
            getChildAt(index).dispatchApplyWindowInsets(insets);

        return insets;
    }

}
