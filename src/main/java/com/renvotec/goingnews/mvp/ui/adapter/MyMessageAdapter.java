/*
 * Shows ArticleInfo items as message rows through the art framework's DefaultAdapter. getLayoutId
 * returns my_message_item for every view type, and getHolder wraps each view it receives in a
 * MyMessageItemHolder; the list goes straight to the base constructor.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.MyMessageItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class MyMessageAdapter extends DefaultAdapter<ArticleInfo> {


    public MyMessageAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new MyMessageItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.my_message_item;
    }
}
