package com.renvotec.goingnews.mvp.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the items of a horizontal list; the first item keeps no gap before it.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public HorizontalItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = mSpace;
        }
    }
}
