/*
 * Shows OfflineDashboardInfo items in item_offline_reading rows, handing each newly built
 * OfflineReadingDownloadHolder the clicked flag the adapter holds at that moment.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.ui.holder.OfflineReadingDownloadHolder;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

public class OfflineReadingDownloadAdapter extends DefaultAdapter<OfflineDashboardInfo> {

    /**
     * Read only when a holder is built; stays false until setHasClicked is called.
     */
    private boolean hasClicked = false;

    public OfflineReadingDownloadAdapter(List<OfflineDashboardInfo> infos) {
        super(infos);
    }

    /**
     * Holders that already exist keep the value they were given, so a change reaches only rows
     * whose holder is created after this call.
     */
    public void setHasClicked(boolean hasClicked) {
        this.hasClicked = hasClicked;
    }

    @Override
    public BaseHolder<OfflineDashboardInfo> getHolder(View v, int viewType) {
        return new OfflineReadingDownloadHolder(v, hasClicked);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_offline_reading;
    }


}
