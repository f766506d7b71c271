/*
 * Binds ArticleInfo items to article_small_image_list_item rows, creating a SmallImageItemHolder
 * for each row view.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.SmallImageItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class SmallImageAdapter extends DefaultAdapter<ArticleInfo> {

    public SmallImageAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // viewType is ignored, so all rows share this holder type and layout.
        return new SmallImageItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.article_small_image_list_item;
    }
}
