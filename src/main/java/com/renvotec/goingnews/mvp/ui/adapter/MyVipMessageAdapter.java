/*
 * Shows VipMessageInfo items through the art framework's DefaultAdapter. It uses the same
 * my_message_item layout as MyMessageAdapter for every view type, but wraps each view in a
 * MyVipMessageItemHolder, so the same row layout is filled from another data type.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.ui.holder.MyVipMessageItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class MyVipMessageAdapter extends DefaultAdapter <VipMessageInfo> {

    public MyVipMessageAdapter(List <VipMessageInfo> infos){
        super(infos);
    }

    @Override
    public BaseHolder <VipMessageInfo> getHolder(View v, int viewType) {
        return new MyVipMessageItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.my_message_item;
    }
}
