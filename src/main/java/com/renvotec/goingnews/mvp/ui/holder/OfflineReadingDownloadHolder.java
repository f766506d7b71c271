/*
 * Shows one offline dashboard entry's name and highlights the first entry while no click has been
 * recorded. The constructor stores the click flag and saves the row's original background and text
 * colors. setData then either applies the pressed look at position 0 or restores those saved
 * defaults, so a recycled row never keeps the highlight.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;

import me.jessyan.art.base.BaseHolder;

public class OfflineReadingDownloadHolder extends BaseHolder<OfflineDashboardInfo> {



    /**
     * Set only through the constructor. setData reads it to decide whether position 0 gets the
     * pressed look.
     */
    private boolean hasClicked = false;
    private Drawable defaultBackground;
    private ColorStateList defaultTextColors;

    @BindView(R.id.offline_reading_name)
    TextView offlineReadingName;

    public OfflineReadingDownloadHolder(View itemView, boolean hasClicked) {
        super(itemView);
        this.hasClicked = hasClicked;
        // Captured before any setData runs, so these hold the layout's own background and text
        // colors, which are used later for restoring.
        defaultBackground = itemView.getBackground();
        defaultTextColors = ((TextView) itemView.findViewById(R.id.offline_reading_name)).getTextColors();
    }

    @Override
    public void setData(OfflineDashboardInfo data, int position) {
        // For example, position 0 with hasClicked false gets the pressed background and white
        // text. Position 0 with hasClicked true, or any other position, gets the saved defaults.
        if (position == 0 && !hasClicked) {//如果是第一个，并且没被点击过，需要设置Ui效果
            itemView.setBackground(itemView.getContext().getDrawable(R.drawable.bg_round_offline_dashboard_pressed));
            TextView selectedName = (TextView) itemView.findViewById(R.id.offline_reading_name);
            selectedName.setTextColor(itemView.getContext().getColor(R.color.white));
        } else {
            itemView.setBackground(defaultBackground);
            ((TextView) itemView.findViewById(R.id.offline_reading_name)).setTextColor(defaultTextColors);
        }

        // The name is set in both cases, after the styling.
        offlineReadingName.setText(data.getName());
    }

    @Override
    protected void onRelease() {

    }
}
