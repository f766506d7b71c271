/*
 * Shows a plain list of strings in item_search_his rows, with one SearchHitItemHolder per row
 * view.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.ui.holder.SearchHitItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class SearchHitAdapter extends DefaultAdapter<String> {

    public SearchHitAdapter(List<String> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<String> getHolder(View v, int viewType) {
        // viewType is ignored; all rows use this holder type.
        return new SearchHitItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_search_his;
    }
}
