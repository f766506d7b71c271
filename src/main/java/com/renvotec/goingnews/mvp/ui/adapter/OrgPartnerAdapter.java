/*
 * Binds ArticleInfo items to org_partner_list_item rows, creating an OrgPartnerItemHolder for each
 * row view.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.OrgPartnerItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class OrgPartnerAdapter extends DefaultAdapter<ArticleInfo> {

    public OrgPartnerAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // viewType is ignored, so all rows share this holder type and the layout below.
        return new OrgPartnerItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.org_partner_list_item;
    }
}
