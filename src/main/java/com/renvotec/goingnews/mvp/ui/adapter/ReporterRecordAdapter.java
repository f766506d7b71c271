/*
 * Lists ReporterRecordInfo entries in reporter_record_item rows through an inner holder that shows
 * the title, creation time and invitee name. The holder's three TextViews are bound from their
 * @BindView ids, which must all exist in the row layout. On each bind, setData overwrites all
 * three texts, so a reused row never shows the previous entry's values.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;

import java.util.List;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

public class ReporterRecordAdapter extends DefaultAdapter<ReporterRecordInfo> {

    public ReporterRecordAdapter(List<ReporterRecordInfo> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<ReporterRecordInfo> getHolder(View v, int viewType) {
        // viewType is ignored; every row uses the inner holder and the single layout below.
        return new ReporterRecordItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.reporter_record_item;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    class ReporterRecordItemHolder extends BaseHolder<ReporterRecordInfo> {

        @BindView(R.id.report_record_time)
        TextView timeTV;

        @BindView(R.id.report_record_title)
        TextView titleTV;

        @BindView(R.id.reporter_record_guest)
        TextView guestTV;

        private final ImageLoader mImageLoader;
        private final AppComponent mAppComponent;

        public ReporterRecordItemHolder(View itemView) {
            super(itemView);
            // The app component is taken from the row's context, and the image loader is fetched
            // once per holder and kept for its lifetime.
            mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
            mImageLoader = mAppComponent.imageLoader();
        }


        @Override
        public void setData(ReporterRecordInfo data, int position) {
            titleTV.setText(data.getTitle());

            // FriendlyTimeTool receives createTime together with the given date pattern and the
            // application context, and its result replaces the time text.
            String displayTime = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(),
                    data.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            timeTV.setText(displayTime);

            guestTV.setText(data.getInviteeUserName());
        }


        @Override
        protected void onRelease() {

        }
    }
}
