/*
 * Binds a list of ArticleWidgetsContent to rows that all use the advertise_list_item layout,
 * whatever the viewType. Each row gets an AdvertiseItemHolder, which fills the row from its item.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsContent;
import com.renvotec.goingnews.mvp.ui.holder.AdvertiseItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class AdvertiseAdapter extends DefaultAdapter<ArticleWidgetsContent> {
    public AdvertiseAdapter(List<ArticleWidgetsContent> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleWidgetsContent> getHolder(View v, int viewType) {
        return new AdvertiseItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.advertise_list_item;
    }
}
