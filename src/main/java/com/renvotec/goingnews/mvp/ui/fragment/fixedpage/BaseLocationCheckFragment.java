/*
 * Base fragment that forwards location requests to a parent HomeFragment and leaves the TV detail
 * request, with its pull-to-refresh flag, to subclasses.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import com.renvotec.goingnews.mvp.ui.fragment.HomeFragment;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.mvp.IPresenter;

public abstract class BaseLocationCheckFragment<P extends IPresenter> extends BaseFragment<P> {

    /**
     * asks the parent HomeFragment for the user's location when status is 1
     * */
    protected void requestLocationInfo(Integer status) {
        // status is unboxed for the comparison, so it must be non-null whenever the parent is a
        // HomeFragment.
        if(getParentFragment() instanceof HomeFragment && status==1){
            ((HomeFragment)getParentFragment()).getLocationInfo();
        }
    }

    protected abstract void requestTvInfoDetail(boolean pullToRefresh);
}
