package com.renvotec.goingnews.mvp.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;

import java.util.List;

/**
 * 1px lines in the given color between article rows. The list is the adapter's own list, read at
 * draw time: no line after the last row, and none beside an advertising carousel, which brings its
 * own spacing.
 */
public class SmallImageListDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final Paint mPaint;
    private final List<ArticleInfo> mList;

    public SmallImageListDecoration(int orientation, int color, List<ArticleInfo> list) {
        mOrientation = orientation;
        mList = list;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private boolean isAdvertising(ArticleInfo info) {
        ArticleWidgets widget = info.getWidget();
        return widget != null && "advertising".equals(widget.getAttribute());
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position < 0 || position >= mList.size() - 1) {
            return false;
        }
        return !isAdvertising(mList.get(position)) && !isAdvertising(mList.get(position + 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent, view)) {
            return;
        }
        if (mOrientation == RecyclerView.VERTICAL) {
            outRect.bottom = 1;
        } else {
            outRect.right = 1;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            if (mOrientation == RecyclerView.VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
