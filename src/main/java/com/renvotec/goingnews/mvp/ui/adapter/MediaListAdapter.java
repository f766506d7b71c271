/*
 * Shows ArticleInfo items as media organization rows through the art framework's DefaultAdapter.
 * getLayoutId returns item_media_organization for every view type, and getHolder wraps each view
 * it receives in a MediaListItemHolder; the list goes straight to the base constructor.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.MediaListItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class MediaListAdapter extends DefaultAdapter<ArticleInfo> {

    public MediaListAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new MediaListItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_media_organization;
    }
}
