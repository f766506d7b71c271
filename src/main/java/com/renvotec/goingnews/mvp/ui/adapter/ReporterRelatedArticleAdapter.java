/*
 * Binds ArticleInfo items to reporter_record_list_item rows, creating a
 * ReporterRelatedArticleItemHolder for each row view.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.ReporterRelatedArticleItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ReporterRelatedArticleAdapter extends DefaultAdapter<ArticleInfo> {



    public ReporterRelatedArticleAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // viewType is ignored, so every row gets this holder type and the layout below.
        return new ReporterRelatedArticleItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.reporter_record_list_item;
    }


}
