/*
 * Shows one translation history entry by writing its from and to values into the two bound text
 * views.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateHistory;

import me.jessyan.art.base.BaseHolder;

public class TranslateHistoryItemHolder extends BaseHolder<TranslateHistory> {

    @BindView(R.id.from) TextView from;
    @BindView(R.id.to) TextView to;

    public TranslateHistoryItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(TranslateHistory data, int position) {
        // With a null entry, a recycled row keeps the text of the previous entry it displayed.
        if (data == null) {
            return;
        }
        from.setText(data.getFrom());
        to.setText(data.getTo());
    }

    @Override
    protected void onRelease() {

    }
}
