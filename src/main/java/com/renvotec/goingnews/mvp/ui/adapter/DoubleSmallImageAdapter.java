/*
 * Renders ArticleInfo items with the article_double_small_image_list_item layout and hands all
 * binding to DoubleSmallImageItemHolder. It takes no listeners and keeps no extra state.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.DoubleSmallImageItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class DoubleSmallImageAdapter extends DefaultAdapter<ArticleInfo> {

    /**
     * 构造方法
     *
     * @param infos
     */
    public DoubleSmallImageAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new DoubleSmallImageItemHolder(v);
    }

    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        // viewType is ignored, so every row uses this one layout even if the list mixes article
        // kinds.
        return R.layout.article_double_small_image_list_item;
    }
}
