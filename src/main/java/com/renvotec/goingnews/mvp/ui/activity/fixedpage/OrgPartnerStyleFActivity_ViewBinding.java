/*
 * Binds the activity's toolbar, title, list and refresh views by looking up their required ids
 * under a root view, and clears those fields on unbind. The one-argument constructor uses the
 * window's decor view as the root. unbind works once; afterwards target is null and a second call
 * throws.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class OrgPartnerStyleFActivity_ViewBinding implements Unbinder {
    private OrgPartnerStyleFActivity target;

    public OrgPartnerStyleFActivity_ViewBinding(OrgPartnerStyleFActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OrgPartnerStyleFActivity_ViewBinding(OrgPartnerStyleFActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, naming
        // the field in the message.
        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OrgPartnerStyleFActivity target = this.target;
        // Nulling target here is what makes a repeated unbind fail at the check above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
