/*
 * Binds ArticleInfo items to org_partner_style_f_item rows through OrgPartnerStyleFItemHolder,
 * giving each holder the adapter's two listeners. Because the fields are read only in getHolder,
 * set the listeners before rows are created; holders made earlier keep the reference they were
 * given, which is null if the setter had not yet been called.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.holder.OrgPartnerStyleFItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class OrgPartnerStyleFAdapter extends DefaultAdapter<ArticleInfo> {

    /**
     * Null until setOnItemChildClickListener is called.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleFAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // viewType is ignored; all rows get this holder type and the layout below.
        return new OrgPartnerStyleFItemHolder(v, mOnItemChildClickListener, mOnVideoItemClickListener);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.org_partner_style_f_item;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener) {
        this.mOnVideoItemClickListener = onVideoItemClickListener;
    }
}
