/*
 * Shows ArticleInfo items as magazine rows through the art framework's DefaultAdapter. getLayoutId
 * returns magazine_list_item for every view type, and getHolder wraps each view it receives in a
 * MagazineItemHolder; the list goes straight to the base constructor.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.MagazineItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class MagazineAdapter extends DefaultAdapter<ArticleInfo> {

    public MagazineAdapter(List<ArticleInfo> infos) {
        super(infos);
    }


    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new MagazineItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.magazine_list_item;
    }
}
