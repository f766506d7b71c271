/*
 * Extends RecyclerView so that every touch event also passes through a GestureDetector, whose
 * listener logs the horizontal and vertical fling velocities. The detector only observes: its
 * result is ignored, and the event still goes to RecyclerView's own handling. Scrolling and
 * flinging therefore behave as in the base class. Each constructor builds the detector with the
 * same listener.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomFlingRecyclerView extends RecyclerView {
    private GestureDetector gestureDetector;

    public CustomFlingRecyclerView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    public CustomFlingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    public CustomFlingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new MyGestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is dropped, and super always receives the event.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e("testtest", "CustomFlingRecyclerView onFling velocityX:" + velocityX + " == velocityY:" + velocityY);
            // Every branch returns SimpleOnGestureListener's default of false, so the fling is
            // never marked as consumed, whichever axis dominates.
            if(Math.abs(velocityX) > Math.abs(velocityY)){
                return super.onFling(e1, e2, velocityX, velocityY);
            } else if(Math.abs(velocityX) < Math.abs(velocityY)){
                return super.onFling(e1, e2, velocityX, velocityY);
            }else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }
    }
}
