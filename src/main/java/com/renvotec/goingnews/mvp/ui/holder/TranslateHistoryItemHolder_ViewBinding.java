/*
 * Binds a TranslateHistoryItemHolder's from and to fields to text views found by id, failing
 * immediately if either is missing. unbind clears both fields and the stored holder.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class TranslateHistoryItemHolder_ViewBinding implements Unbinder {
    private TranslateHistoryItemHolder target;

    public TranslateHistoryItemHolder_ViewBinding(TranslateHistoryItemHolder target, View source) {
        this.target = target;

        target.from = Utils.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
        target.to = Utils.findRequiredViewAsType(source, R.id.to, "field 'to'", TextView.class);
    }

    @Override
    public void unbind() {
        TranslateHistoryItemHolder target = this.target;
        // A repeated unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.from = null;
        target.to = null;
    }
}
