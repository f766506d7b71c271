/*
 * Binds ArticleInfo items to audio_visual_list_item rows. Every viewType uses that layout and an
 * AudioVisualItemHolder.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.holder.AudioVisualItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class AudioVisualAdapter extends DefaultAdapter<ArticleInfo> {
    public AudioVisualAdapter(List<ArticleInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ArticleInfo> getHolder(View v, int viewType) {
        return new AudioVisualItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.audio_visual_list_item;
    }
}
