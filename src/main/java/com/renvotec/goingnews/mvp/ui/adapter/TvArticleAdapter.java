package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.TvArticleItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * Shows TV articles. The row layout is a bare RelativeLayout that the holder fills on every
 * bind.
 */
public class TvArticleAdapter extends DefaultAdapter<ArticleInfo> {

    public TvArticleAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new TvArticleItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.tv_article_list_item;
    }
}
