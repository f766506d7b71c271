package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines in one color between the cells of a GridLayoutManager list: a vertical line after
 * every cell but the last in its row, and a horizontal line under every row but the last.
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private final int mDivider;
    private final Paint mPaint;

    public GridDivider(Context context, int dividerPx, int color) {
        mDivider = dividerPx;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isLastColumn(RecyclerView parent, int position) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        return (position + 1) % spanCount == 0 || position == parent.getAdapter().getItemCount() - 1;
    }

    private boolean isLastRow(RecyclerView parent, int position) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int count = parent.getAdapter().getItemCount();
        return position / spanCount == (count - 1) / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The layout manager is read here, not in the constructor: the caller adds this decoration
        // before setting it.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        outRect.right = isLastColumn(parent, position) ? 0 : mDivider;
        outRect.bottom = isLastRow(parent, position) ? 0 : mDivider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            if (!isLastColumn(parent, position)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDivider, child.getBottom() + mDivider, mPaint);
            }
            if (!isLastRow(parent, position)) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDivider, mPaint);
            }
        }
    }
}
