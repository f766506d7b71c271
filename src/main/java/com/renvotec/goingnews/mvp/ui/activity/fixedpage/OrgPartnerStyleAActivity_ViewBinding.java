/*
 * Finds the activity's toolbar, title, article list and refresh layout by id and stores them in
 * its fields, failing if any required view is missing; unbind clears those fields again.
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

public class OrgPartnerStyleAActivity_ViewBinding implements Unbinder {
    private OrgPartnerStyleAActivity target;

    /**
     * Looks the views up in the activity's window decor view.
     */
    public OrgPartnerStyleAActivity_ViewBinding(OrgPartnerStyleAActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if the id is absent or the view has the wrong type, naming the field in
     * the error.
     */
    public OrgPartnerStyleAActivity_ViewBinding(OrgPartnerStyleAActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OrgPartnerStyleAActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
