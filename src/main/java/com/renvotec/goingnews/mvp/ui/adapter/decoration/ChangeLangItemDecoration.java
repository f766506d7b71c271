/*
 * Spaces and divides the rows of a RecyclerView run by a LinearLayoutManager: each item after the
 * first gets a gap of space pixels before it, and a filled bar of the same thickness is drawn
 * across that gap, laid out by the list's orientation. getItemOffsets saves each child's adapter
 * position as its view tag, and the drawing pass reads that tag back, so offsets must be computed
 * for a child before it is drawn.
 */
package com.renvotec.goingnews.mvp.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 在列表项之间绘制分割线，最后一项不绘制
 */
public class ChangeLangItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private Paint mPaint;
    private int mMaxSpanGroupIndex;
    private int mSpanCount;

    /**
     * space is both the gap and the line thickness in pixels, and color fills the line.
     */
    public ChangeLangItemDecoration(int space,int color) {
        mSpace = space;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Stored as the view tag for drawHorizontal; the cast below makes any layout manager other
        // than a LinearLayoutManager throw.
        int position = parent.getChildAdapterPosition(view);
        view.setTag(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if(0 == position) {
            //第一项就不显示分割线
        } else {
            // A horizontal list takes the gap on each item's left, and a vertical one on its top.
            if(layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.left = mSpace;
            } else {
                outRect.top = mSpace;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c,parent,state);
        drawHorizontal(c, parent);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Despite its name, the method draws for both orientations, one child at a time.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int curPosition = (int) child.getTag();
            // The last adapter item is found by count: with 5 items, the child tagged 4 gets no
            // line.
            int totalItem = layoutManager.getItemCount();
            if(curPosition != totalItem-1) { //去掉最后一项的分割线
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each line sits just after a child (to its right when horizontal, below it when
                // vertical), inside the next item's gap, and is inset 20px at each end and mSpace thick.
                if(layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    // The line starts at the child's right edge plus its margin, so with mSpace 2
                    // and a right edge at 100 it fills x 100 to 102.
                    int left = child.getRight() + params.rightMargin;
                    c.drawRect(left, child.getTop()+20, left+mSpace, child.getBottom()-20, mPaint);
                } else {
                    // Here the line starts at the child's bottom edge plus its margin, so with
                    // mSpace 2 and a bottom at 100 it fills y 100 to 102.
                    int top = child.getBottom() + params.bottomMargin;
                    c.drawRect(child.getLeft()+20, top, child.getRight()-20, top+mSpace, mPaint);
                }
            }
        }
    }

}
