package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.tv.OrgInfo;
import com.renvotec.goingnews.mvp.ui.holder.TvOrgItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * Shows TV organisations as avatar-and-name cells, in the item_icon_big layout whose ids the
 * holder shares with IconBigItemHolder.
 */
public class TvOrgAdapter extends DefaultAdapter<OrgInfo> {

    public TvOrgAdapter(List<OrgInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<OrgInfo> getHolder(View v, int viewType) {
        return new TvOrgItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_icon_big;
    }
}
