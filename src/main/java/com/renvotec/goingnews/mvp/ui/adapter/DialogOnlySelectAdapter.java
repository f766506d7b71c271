/*
 * Lists ApplyType entries in the item_bottom_select layout, and DialogOnlySelectHolder does all
 * the binding. The adapter itself only chooses the layout and the holder.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.vip.ApplyType;
import com.renvotec.goingnews.mvp.ui.holder.DialogOnlySelectHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class DialogOnlySelectAdapter extends DefaultAdapter<ApplyType> {

    /**
     * 构造方法
     *
     * @param infos
     */
    public DialogOnlySelectAdapter(List<ApplyType> infos) {
        super(infos);
    }

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ApplyType> getHolder(View v, int viewType) {
        // viewType is ignored, so every row gets this holder type.
        return new DialogOnlySelectHolder(v);
    }

    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_bottom_select;
    }
}
