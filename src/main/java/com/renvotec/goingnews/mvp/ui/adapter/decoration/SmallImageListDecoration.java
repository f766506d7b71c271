package com.renvotec.goingnews.mvp.ui.adapter.decoration;

import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;

import java.util.List;

/**
 * 1px lines in the given color between article rows. The list is the adapter's own list, read at
 * draw time: no line after the last row, and none beside an advertising carousel, which brings its
 * own spacing.
 */
public class SmallImageListDecoration extends TranslateHistoryDecoration {

    private final List<ArticleInfo> mList;

    public SmallImageListDecoration(int orientation, int color, List<ArticleInfo> list) {
        super(orientation, color);
        mList = list;
    }

    private boolean isAdvertising(ArticleInfo info) {
        ArticleWidgets widget = info.getWidget();
        return widget != null && "advertising".equals(widget.getAttribute());
    }

    @Override
    protected boolean hasDivider(RecyclerView parent, int position) {
        if (position < 0 || position >= mList.size() - 1) {
            return false;
        }
        return !isAdvertising(mList.get(position)) && !isAdvertising(mList.get(position + 1));
    }
}
