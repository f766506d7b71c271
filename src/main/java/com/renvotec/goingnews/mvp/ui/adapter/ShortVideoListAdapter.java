/*
 * Binds ArticleInfo items to short_video_list_item rows, with a ShortVideoListItemHolder created
 * for each row view.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.ShortVideoListItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ShortVideoListAdapter extends DefaultAdapter<ArticleInfo> {

    public ShortVideoListAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // viewType is ignored, so every row gets this holder type and the layout below.
        return new ShortVideoListItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.short_video_list_item;
    }
}
