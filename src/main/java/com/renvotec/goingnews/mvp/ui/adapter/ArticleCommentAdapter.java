/*
 * Binds a list of ArticleComment entries to article_comments_item rows. Every viewType uses that
 * one layout and an ArticleCommentHolder.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleComment;
import com.renvotec.goingnews.mvp.ui.holder.ArticleCommentHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ArticleCommentAdapter extends DefaultAdapter<ArticleComment> {
    public ArticleCommentAdapter(List<ArticleComment> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleComment> getHolder(View v, int viewType) {
        return new ArticleCommentHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.article_comments_item;
    }
}
