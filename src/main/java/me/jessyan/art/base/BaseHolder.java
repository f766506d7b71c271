/*
 * Base view holder whose whole item view forwards clicks, with the adapter position, to a listener
 * DefaultAdapter installs; subclasses fill views in setData and free them in onRelease.
 */
package me.jessyan.art.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * ViewHolder 基类. 创建时绑定 ButterKnife, 整个 item 的点击交给 DefaultAdapter 的监听
 */
public abstract class BaseHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnViewClickListener mOnViewClickListener;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        // Binding runs in this constructor, before the subclass's field initializers, so bound
        // fields must have no initializer or it would overwrite the bound view.
        ButterKnife.bind(this, itemView);
    }

    /**
     * 设置数据
     */
    public abstract void setData(@NonNull T data, int position);

    /**
     * item 被回收时调用, 释放资源
     */
    protected abstract void onRelease();

    @Override
    public void onClick(View view) {
        if (mOnViewClickListener != null) {
            // The position can be RecyclerView.NO_POSITION while a layout is pending; the
            // adapter's listener filters that out.
            mOnViewClickListener.onViewClick(view, getAdapterPosition());
        }
    }

    void setOnItemClickListener(OnViewClickListener listener) {
        this.mOnViewClickListener = listener;
    }

    interface OnViewClickListener {
        void onViewClick(View view, int position);
    }
}
