package com.renvotec.goingnews.mvp.ui.widget.listener;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

/**
 * Callback for a click on a page of an article pager.
 */
public interface PagerAdapterItemClickListener {
    void onItemClick(ArticleInfo info);
}
