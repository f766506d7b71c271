// Replaces com.hzn.lib.EasyPullLayout (own code, from the callers): a FrameLayout around its children.
// Pulling leftwards past the right edge (when no child can scroll further right) reports trigger
// code 2 (the right edge) to the trigger listener, once a gesture; after that the layout stays
// triggered until stop().
package com.hzn.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EasyPullLayout extends FrameLayout {
    private static final int TYPE_EDGE_RIGHT = 2;
    private final int touchSlop;
    private final float triggerDistance;
    private Function1<Integer, Unit> onTriggerListener;
    private float downX;
    private boolean triggered;
    private boolean pulled;

    public EasyPullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnTriggerListener(Function1<Integer, Unit> listener) {
        onTriggerListener = listener;
    }

    public void stop() {
        triggered = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            pulled = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX - ev.getX() > touchSlop && !childCanScrollRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !triggered && !pulled
                && downX - ev.getX() >= triggerDistance) {
            triggered = true;
            pulled = true;
            if (onTriggerListener != null) {
                onTriggerListener.invoke(TYPE_EDGE_RIGHT);
            }
        }
        return true;
    }

    private boolean childCanScrollRight() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollHorizontally(1)) {
                return true;
            }
        }
        return false;
    }
}
