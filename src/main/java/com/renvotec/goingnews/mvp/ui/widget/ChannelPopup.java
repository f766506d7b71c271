/*
 * Shows a dropdown popup with a grid of channel tabs built from a list of HeaderDashboard entries,
 * and draws the tab at currentPosition in red. The constructor keeps the list and the click
 * callback. init then inflates the layout and wires up a HeadAdapter, which reads the list and
 * currentPosition from the outer popup each time it binds. A caller opens the popup with one of
 * the showPop overloads. Tapping a tab passes its entry and index to the HeadTabClick callback and
 * closes the popup.
 */
package com.renvotec.goingnews.mvp.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.util.List;

import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;

public class ChannelPopup extends PopupWindow {
    View view;
    RecyclerView recyclerView;
    List<HeaderDashboard> headTabDatas;
    HeadAdapter adapter;
    HeadTabClick headTabClick;

    int currentPosition = 0;

    public ChannelPopup(Context context, List<HeaderDashboard> headTabDatas, HeadTabClick headTabClick) {
        super(context);
        this.headTabDatas = headTabDatas;
        this.headTabClick = headTabClick;
        init(context);
    }

    private void init(Context context) {
        view = View.inflate(context, R.layout.head_tab_pop, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background drawable, together with the focusable and outside-touchable flags, lets a
        // touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        setOutsideTouchable(true);

        adapter = new HeadAdapter(context, headTabClick);

        String language = LanguageKeeper.getLanguageID(context);
        // The grid uses four columns by default and three when the stored language ID is "5".
        int spanCount = 4;
        if (language.equals("5")) {
            spanCount = 3;
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens 15dp below the anchor without changing currentPosition or rebinding, so the highlight
     * stays on the tab that was last selected.
     */
    public void showPop(View parent) {
        showAsDropDown(parent, 0, DeviceUtils.dpToPixel(parent.getContext(), 15.0F));
    }


    /**
     * Stores the new selection and rebinds every item so the red highlight moves. The popup then
     * opens flush under the anchor with no offset.
     */
    public void showPop(View parent, int position) {
        currentPosition = position;
        adapter.notifyDataSetChanged();
        showAsDropDown(parent, 0, 0);
    }


    class HeadAdapter extends RecyclerView.Adapter<HeadAdapter.CViewHolder> {
        private final Context context;
        private final HeadTabClick headTabClick;

        public HeadAdapter(Context context, HeadTabClick headTabClick) {
            this.context = context;
            this.headTabClick = headTabClick;
        }

        @NonNull
        @Override
        public CViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_head_tab, parent, false);
            return new CViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CViewHolder holder, int position) {
            HeaderDashboard data = headTabDatas.get(position);
            holder.tabName.setText(data.getTitle());
            if (position == currentPosition) {
                holder.tabName.setTextColor(context.getColor(R.color.red));
            } else {
                holder.tabName.setTextColor(context.getColor(R.color.default_text_0));
            }
            // Clears any compound drawables the item layout may carry, so only the title text is
            // shown.
            holder.tabName.setCompoundDrawables(null, null, null, null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes only when a callback is set; with a null callback a tap
                    // does nothing.
                    if (headTabClick != null) {
                        headTabClick.headTabClick(data, position);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives an empty grid instead of throwing.
            return headTabDatas == null ? 0 : headTabDatas.size();
        }

        class CViewHolder extends RecyclerView.ViewHolder {

            TextView tabName;

            public CViewHolder(@NonNull View itemView) {
                super(itemView);
                tabName = itemView.findViewById(R.id.tab_name);
            }
        }
    }

    public interface HeadTabClick {
        void headTabClick(HeaderDashboard data, int position);
    }
}
