/*
 * Binds ArticleInfo items to the short-video carousel part layout. Every viewType uses that layout
 * and a CarouselItemHolder.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.CarouselItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class CarouselAdapter extends DefaultAdapter<ArticleInfo> {
    public CarouselAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new CarouselItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.widget_short_video_carousel_title_down_item_part;
    }
}
