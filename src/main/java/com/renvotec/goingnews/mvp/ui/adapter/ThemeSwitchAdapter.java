/*
 * Shows a list of Theme entries in model_theme rows, with one ThemeSwitchItemHolder per row view.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.theme.Theme;
import com.renvotec.goingnews.mvp.ui.holder.ThemeSwitchItemHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class ThemeSwitchAdapter extends DefaultAdapter<Theme> {

    public ThemeSwitchAdapter(List<Theme> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<Theme> getHolder(View v, int viewType) {
        // viewType is ignored; every row uses this holder type and the layout below.
        return new ThemeSwitchItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.model_theme;
    }
}
