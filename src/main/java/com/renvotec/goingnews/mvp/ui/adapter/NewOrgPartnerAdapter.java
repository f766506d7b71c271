/*
 * Shows ArticleInfo items as partner rows through the art framework's DefaultAdapter. getLayoutId
 * returns new_org_partner_list_item for every view type, and getHolder wraps each view it receives
 * in a NewOrgPartnerItemHolder; the list goes straight to the base constructor.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.NewOrgPartnerItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class NewOrgPartnerAdapter extends DefaultAdapter<ArticleInfo> {

    public NewOrgPartnerAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new NewOrgPartnerItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.new_org_partner_list_item;
    }
}
