/*
 * Displays ArticleInfo items in the item_icon_big layout through IconBigItemHolder. It has no
 * listeners or sizing logic of its own.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.IconBigItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class IconBigAdapter extends DefaultAdapter<ArticleInfo> {

    /**
     * 构造方法
     *
     * @param infos
     */
    public IconBigAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // The holder does all the data binding; this method only wraps the inflated view.
        return new IconBigItemHolder(v);
    }

    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_icon_big;
    }
}
