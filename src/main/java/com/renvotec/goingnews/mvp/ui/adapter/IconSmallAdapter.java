/*
 * Lays ArticleInfo items out in the item_icon_small layout and sizes each icon label so that all
 * items share the screen width evenly.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.IconSmallItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.utils.DeviceUtils;

public class IconSmallAdapter extends DefaultAdapter<ArticleInfo> {
    /**
     * 构造方法
     *
     * @param infos
     */
    public IconSmallAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    /**
     * 获得ViewHolder
     */
    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        TextView icon_small_tv = v.findViewById(R.id.icon_small_tv);
        // Usable width is the screen width minus 30dp. A 1080px screen at density 3 gives 1080 −
        // 90 = 990px.
        int width2 = (int) DeviceUtils.getScreenWidth(v.getContext()) - DeviceUtils.dpToPixel(v.getContext(), 30);
        RelativeLayout.LayoutParams elp = (RelativeLayout.LayoutParams) icon_small_tv.getLayoutParams();
        // Divides by the item count at the moment the holder is created, e.g. 990 / 5 = 198px.
        // Holders reused after the list grows or shrinks keep their old width.
        int widthL2 = width2 / getItemCount();
        elp.width = widthL2;
        return new IconSmallItemHolder(v);
    }


    /**
     * 获得当前布局的资源id
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_icon_small;
    }
}
