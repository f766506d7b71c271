/*
 * Shows ArticleInfo items in the article_large_video_list_item layout through
 * LargeVideoItemHolder, which receives the item-child and video click listeners. The adapter keeps
 * no other state.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.holder.LargeVideoItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class LargeVideoAdapter extends DefaultAdapter<ArticleInfo> {
    private OnVideoItemClickListener monVideoItemClickListener;

    /**
     * 构造方法
     *
     * @param infos
     */
    public LargeVideoAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    /**
     * Like the video listener, this is read only inside getHolder, so set both before rows are
     * first created. Holders made earlier keep the older value, possibly null.
     */
    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        // Passes the listeners exactly as set, including null when a setter was never called.
        return new LargeVideoItemHolder(v, mOnItemChildClickListener, monVideoItemClickListener);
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
        return R.layout.article_large_video_list_item;
    }
}
