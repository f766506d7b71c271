package com.renvotec.goingnews.mvp.ui.adapter.decoration;

import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

import java.util.List;

/**
 * 1px lines in the given color between TV article rows. The list is the adapter's own list; the
 * row at its end gets no line.
 */
public class TvArticleListDecoration extends TranslateHistoryDecoration {

    private final List<ArticleInfo> mList;

    public TvArticleListDecoration(int orientation, int color, List<ArticleInfo> list) {
        super(orientation, color);
        mList = list;
    }

    @Override
    protected boolean hasDivider(RecyclerView parent, int position) {
        return position >= 0 && position < mList.size() - 1;
    }
}
