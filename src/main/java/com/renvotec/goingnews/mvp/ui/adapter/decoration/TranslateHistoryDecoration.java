/*
 * Reserves 1 px after each row that hasDivider accepts and paints that pixel in one color. The
 * line runs along the bottom for vertical lists and along the right for horizontal ones.
 * getItemOffsets and onDraw ask the same hasDivider, so space and line always match, and
 * subclasses change only which rows qualify.
 */
package com.renvotec.goingnews.mvp.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px line in the given color after every history row but the last. The article list decorations
 * draw the same line and only pick its rows otherwise (hasDivider).
 */
public class TranslateHistoryDecoration extends RecyclerView.ItemDecoration {

    /**
     * Any value other than RecyclerView.VERTICAL is treated as horizontal.
     */
    private final int mOrientation;
    private final Paint mPaint;

    public TranslateHistoryDecoration(int orientation, int color) {
        mOrientation = orientation;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * A line follows every position except the last and NO_POSITION (-1). For example, with 5
     * items, positions 0 to 3 get one.
     */
    protected boolean hasDivider(RecyclerView parent, int position) {
        return position >= 0 && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) {
            return;
        }
        if (mOrientation == RecyclerView.VERTICAL) {
            // This 1 px offset is the strip that onDraw paints.
            outRect.bottom = 1;
        } else {
            outRect.right = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) {
                continue;
            }
            if (mOrientation == RecyclerView.VERTICAL) {
                // The line spans the parent's width inside its padding, on the pixel just below
                // the child.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
