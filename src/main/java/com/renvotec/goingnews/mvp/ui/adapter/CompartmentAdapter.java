/*
 * Binds ArticleInfo items to rows built from the compartment_list_item layout, each wrapped in a
 * CompartmentItemHolder. Every holder this adapter creates gets the same parent position and
 * object from the constructor, plus the two click listeners.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.holder.CompartmentItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class CompartmentAdapter extends DefaultAdapter<ArticleInfo> {

    /**
     * Read only when a holder is created, so call setOnVideoItemClickListener before the list is
     * first laid out. Holders made earlier keep the value set at that time, possibly null.
     */
    private OnVideoItemClickListener mOnVideoItemClickListener;
    private int mParentPos;
    private Object object;

    /**
     * 构造方法
     *
     * @param infos
     */
    public CompartmentAdapter(List<ArticleInfo> infos, int parentPos, Object object) {
        super(infos);
        this.mParentPos = parentPos;
        this.object = object;
    }

    /**
     * The video listener's timing rule applies here too: a later call to
     * setOnItemChildClickListener does not reach holders that already exist.
     */
    private OnItemChildClickListener mOnItemChildClickListener;

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new CompartmentItemHolder(v, mOnItemChildClickListener, mOnVideoItemClickListener, mParentPos, object);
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
        this.mOnVideoItemClickListener = listener;
    }

    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.compartment_list_item;
    }
}
