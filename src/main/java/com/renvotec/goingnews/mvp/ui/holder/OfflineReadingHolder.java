/*
 * Shows an offline article row with its title and a display form of its release time, and both
 * texts are rewritten on every bind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

import me.jessyan.art.base.BaseHolder;

public class OfflineReadingHolder extends BaseHolder<ArticleInfo> {
    @BindView(R.id.article_small_title)
    TextView titleTV;
    @BindView(R.id.article_small_time)
    TextView timeTV;

    public OfflineReadingHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        titleTV.setText(data.getTitle());

        // The release time is passed to FriendlyTimeTool with the pattern yyyy-MM-dd HH:mm:ss and
        // the application context, and the result is shown as is.
        String time = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
        timeTV.setText(time);
    }


    @Override
    protected void onRelease() {

    }
}
