/*
 * Shows an ApplyType's name in the questionTV row view. The matching binding class assigns that
 * view.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.vip.ApplyType;

import me.jessyan.art.base.BaseHolder;

public class DialogOnlySelectHolder  extends BaseHolder<ApplyType> {

    @BindView(R.id.questionTV)
    TextView questionTV;

    public DialogOnlySelectHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void setData(ApplyType data, int position) {

        // A null item returns early and leaves the row's previous text in place.
        if(data == null){
            return;
        }
        questionTV.setText(data.getName());
    }

    @Override
    protected void onRelease() {

    }
}
