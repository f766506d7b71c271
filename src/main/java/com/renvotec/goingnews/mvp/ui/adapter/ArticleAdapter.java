/*
 * Binds ArticleInfo items to article_list_item rows through ArticleItemHolder. Each holder gets
 * the constructor's object plus the two optional click listeners. The listeners are read when a
 * holder is created, so set them before the list builds its rows. Holders created earlier keep
 * whatever listener they were given, which may be null.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.holder.ArticleItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ArticleAdapter extends DefaultAdapter<ArticleInfo> {
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    /**
     * Passed unchanged to every holder; what it means is decided by ArticleItemHolder.
     */
    private Object object;

    public ArticleAdapter(List<ArticleInfo> infos,Object object) {
        super(infos);
        this.object = object;
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // Uses the listener fields as they stand at this moment.
        return new ArticleItemHolder(v,object,mOnItemChildClickListener,mOnVideoItemClickListener);
    }
    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener){
        this.mOnItemChildClickListener=onItemChildClickListener;
    }

    public void setOnVideoItemClickListener(OnVideoItemClickListener onVideoItemClickListener){
        this.mOnVideoItemClickListener=onVideoItemClickListener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.article_list_item;
    }
}
