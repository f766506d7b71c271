/*
 * Feeds a ViewPager from a fragment list that add fills and clear empties. Neither method notifies
 * the pager, so callers must follow any change with notifyDataSetChanged.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseFragment;

public class FragmentPageAdapter extends FragmentStatePagerAdapter {
    private final List<BaseFragment> datas = new ArrayList<>();

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void add(BaseFragment data) {
        datas.add(data);
    }

    public void clear() {
        datas.clear();
    }

    public List<BaseFragment> getDatas() {
        return datas;
    }

    @Override
    public BaseFragment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild every page on notifyDataSetChanged, so a list rebuilt with clear
        // and add is shown fresh.
        return POSITION_NONE;
    }

}
