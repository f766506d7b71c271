/*
 * Base adapter that inflates the layout from getLayoutId, wraps it in the holder from getHolder,
 * and links the holder's item click to an adapter-level listener that receives the clicked
 * element. Binding passes each element to setData and recycling calls onRelease. The list is
 * shared, so callers change it directly and then notify the adapter themselves.
 */
package me.jessyan.art.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView.Adapter 基类. 持有构造时传入的列表本身, 对它的修改即是对 adapter 数据的修改
 */
public abstract class DefaultAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {
    protected List<T> mInfos;
    protected OnRecyclerViewItemClickListener mOnItemClickListener;

    public DefaultAdapter(List<T> infos) {
        super();
        this.mInfos = infos;
    }

    @NonNull
    @Override
    public BaseHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseHolder<T> holder = getHolder(view, viewType);
        // viewType is captured at creation, so the listener reports the type this holder was built
        // for.
        holder.setOnItemClickListener((v, position) -> {
            // Skips clicks during a pending layout and positions left stale when the list shrank
            // before the adapter was notified.
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION && position < mInfos.size()) {
                //noinspection unchecked
                mOnItemClickListener.onItemClick(v, viewType, mInfos.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<T> holder, int position) {
        holder.setData(mInfos.get(position), position);
    }

    @Override
    public void onViewRecycled(@NonNull BaseHolder<T> holder) {
        super.onViewRecycled(holder);
        holder.onRelease();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mInfos == null ? 0 : mInfos.size();
    }

    public List<T> getInfos() {
        return mInfos;
    }

    public T getItem(int position) {
        // Returns null only for a null list; an index outside the list throws from List.get.
        return mInfos == null ? null : mInfos.get(position);
    }

    /**
     * 子类实现提供 holder
     */
    @NonNull
    public abstract BaseHolder<T> getHolder(@NonNull View v, int viewType);

    /**
     * 提供 item 的布局
     */
    public abstract int getLayoutId(int viewType);

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener<T> {
        void onItemClick(@NonNull View view, int viewType, @NonNull T data, int position);
    }
}
