/*
 * Binds the four views of OrgPartnerStyleBActivity that carry @BindView to their layout ids,
 * looking them up under the window's decor view by default. unbind nulls the same fields so the
 * activity no longer holds them, and it can run only once.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class OrgPartnerStyleBActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as cleared.
     */
    private OrgPartnerStyleBActivity target;

    /**
     * The single-argument form searches the whole window, so the layout must already be set.
     */
    @UiThread
    public OrgPartnerStyleBActivity_ViewBinding(OrgPartnerStyleBActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType fails with an error naming the field if an id is missing or the view
     * has another type.
     */
    @UiThread
    public OrgPartnerStyleBActivity_ViewBinding(OrgPartnerStyleBActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OrgPartnerStyleBActivity target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
