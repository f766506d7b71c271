/*
 * Shows ArticleInfo items in the article_large_image_list_item layout through
 * LargeImageItemHolder, passing it the item-child and video click listeners. Both listeners are
 * read only when a holder is created, so their setters must run before the list is laid out.
 * Holders created earlier keep the values of that time, possibly null.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.holder.LargeImageItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class LargeImageAdapter extends DefaultAdapter<ArticleInfo> {
    private OnVideoItemClickListener monVideoItemClickListener;

    /**
     * 构造方法
     *
     * @param infos
     */
    public LargeImageAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // Neither listener is checked here; a null one reaches the holder as it is.
        return new LargeImageItemHolder(v, mOnItemChildClickListener, monVideoItemClickListener);
    }

    /**
     * 设置Item点击事件
     *
     * @param onItemChildClickListener
     */
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.mOnItemChildClickListener = onItemChildClickListener;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener listener) {
        this.monVideoItemClickListener = listener;
    }

    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.article_large_image_list_item;
    }
}
