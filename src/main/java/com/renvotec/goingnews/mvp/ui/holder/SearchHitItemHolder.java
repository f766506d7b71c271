/*
 * Shows one saved search string with a delete icon. Tapping the icon posts a MessageWrap with code
 * 5000, the row's position and the current time to the default EventBus under
 * "search_activity_event_tag".
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;

import me.jessyan.art.base.BaseHolder;

import org.simple.eventbus.EventBus;

public class SearchHitItemHolder extends BaseHolder<String> {

    @BindView(R.id.textView)
    TextView searchHitTextView;
    @BindView(R.id.iv_delete)
    ImageView searchDelete;

    public SearchHitItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(String data, final int position) {
        // A null string returns before anything is set, so the row keeps the text and listener of
        // its previous bind.
        if (null == data) {
            return;
        }
        searchHitTextView.setText(data);

        // The listener captures position from this bind, so the posted index is the one the row
        // had when it was last bound.
        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageWrap messageWrap = new MessageWrap<>(5000);
                messageWrap.setParam(position);
                messageWrap.setEventTimeMillis(System.currentTimeMillis());
                EventBus.getDefault().post(messageWrap, "search_activity_event_tag");
            }
        });
    }

    @Override
    protected void onRelease() {

    }
}
