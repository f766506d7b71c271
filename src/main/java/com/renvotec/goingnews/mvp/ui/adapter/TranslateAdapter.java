/*
 * Binds translate tags to grid cells. Every position gets the same item_translate layout and a
 * TranslateItemHolder, whatever the viewType, and the holder does the binding.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateTagVos;
import com.renvotec.goingnews.mvp.ui.holder.TranslateItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * Shows translate tags as icon-and-word grid cells; viewType is ignored.
 */
public class TranslateAdapter extends DefaultAdapter<TranslateTagVos> {

    public TranslateAdapter(List<TranslateTagVos> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<TranslateTagVos> getHolder(View v, int viewType) {
        // Each call builds a new holder for the view it is given.
        return new TranslateItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_translate;
    }
}
