/*
 * Binds ChooseLanguageData items to item_choose_language rows. Every viewType uses that layout and
 * a ChooseLanguageItemHolder.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.setting.ChooseLanguageData;
import com.renvotec.goingnews.mvp.ui.holder.ChooseLanguageItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ChooseLanguageAdapter extends DefaultAdapter<ChooseLanguageData> {

	public ChooseLanguageAdapter(List<ChooseLanguageData> infos) {
		super(infos);
	}

	@Override
	public BaseHolder<ChooseLanguageData> getHolder(View v, int viewType) {
		return new ChooseLanguageItemHolder(v);
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.item_choose_language;
	}
}
