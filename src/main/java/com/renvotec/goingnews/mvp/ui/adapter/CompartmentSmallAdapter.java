/*
 * Shows ArticleInfo items in the same compartment_list_item layout as CompartmentAdapter, but
 * through CompartmentSmallItemHolder, which gets only the parent position and the object and no
 * click listeners.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.CompartmentSmallItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class CompartmentSmallAdapter extends DefaultAdapter<ArticleInfo> {

    private int mParentPos;
    private Object object;

    /**
     * 构造方法
     *
     * @param infos
     */
    public CompartmentSmallAdapter(List<ArticleInfo> infos, int parentPos, Object object) {
        super(infos);
        this.mParentPos = parentPos;
        this.object = object;
    }

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // Every holder receives the parent position and object captured at construction, and
        // neither can be changed afterwards.
        return new CompartmentSmallItemHolder(v, mParentPos, object);
    }

    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.compartment_list_item;
    }
}
