/*
 * Shows ArticleInfo items in compartment_list_item rows. Each new NewPartnerSubListItemHolder
 * receives the two click listeners, the parent position and the extra object given to the
 * constructor. getHolder reads the listener fields only when a holder is created, so both setters
 * must be called before the list first builds its rows; a later change reaches only holders
 * created afterwards.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.holder.NewPartnerSubListItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class NewPartnerSubListAdapter extends DefaultAdapter<ArticleInfo> {

    /**
     * The parentPos value given to the constructor, never changed afterwards and handed unchanged
     * to every holder.
     */
    private int mParentPos;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    private Object object;

    public NewPartnerSubListAdapter(List<ArticleInfo> infos, int parentPos,Object object) {
        super(infos);
        this.mParentPos = parentPos;
        this.object = object;
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new NewPartnerSubListItemHolder(v,mOnItemChildClickListener,mOnVideoItemClickListener, mParentPos,object);
    }

    /**
     * 设置视频数据子项一些控件的点击事件
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    /**
     * 设置视频子项的点击事件
     */
    public void setOnVideoItemClickListener(OnVideoItemClickListener onItemClickListener) {
        this.mOnVideoItemClickListener = onItemClickListener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.compartment_list_item;
    }
}
