/*
 * Binds translation pairs to rows. Every position gets the same item_translate_history layout and
 * a TranslateItemHolder-style history holder, whatever the viewType. TranslateNounActivity uses it
 * for noun and translation pairs.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateHistory;
import com.renvotec.goingnews.mvp.ui.holder.TranslateHistoryItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

/**
 * Shows past translations as source/result rows; viewType is ignored.
 */
public class TranslateHistoryAdapter extends DefaultAdapter<TranslateHistory> {

    public TranslateHistoryAdapter(List<TranslateHistory> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<TranslateHistory> getHolder(View v, int viewType) {
        // The holder fills the source and result fields of each row.
        return new TranslateHistoryItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_translate_history;
    }
}
