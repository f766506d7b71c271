/*
 * Looks up the two views of a SearchHitItemHolder by id in the constructor and assigns them to its
 * fields; unbind clears those fields and may be called only once.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class SearchHitItemHolder_ViewBinding implements Unbinder {
    private SearchHitItemHolder target;

    public SearchHitItemHolder_ViewBinding(SearchHitItemHolder target,
                                           View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // string names the field in that message.
        target.searchHitTextView = Utils.findRequiredViewAsType(source,
                R.id.textView, "field 'searchHitTextView'", TextView.class);
        target.searchDelete = Utils.findRequiredViewAsType(source,
                R.id.iv_delete, "field 'searchDelete'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchHitItemHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchHitTextView = null;
        target.searchDelete = null;
    }
}
