package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.tv.TvInfoDetail;
import com.renvotec.goingnews.mvp.ui.holder.TvInfoItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * Shows TV programmes as grid cells. The cell layout is a bare RelativeLayout that the holder
 * fills on every bind.
 */
public class TvInfoAdapter extends DefaultAdapter<TvInfoDetail> {

    public TvInfoAdapter(List<TvInfoDetail> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<TvInfoDetail> getHolder(View v, int viewType) {
        return new TvInfoItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.tv_info_list_item;
    }
}
