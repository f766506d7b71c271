/*
 * Binds the toolbar, title, list and refresh layout of OrgPartnerStyleEActivity to its fields by
 * view id, and unbind clears them again. Each lookup is required, so a missing view fails during
 * binding. After unbind has run once, a second call throws.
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

public class OrgPartnerStyleEActivity_ViewBinding implements Unbinder {
    private OrgPartnerStyleEActivity target;

    public OrgPartnerStyleEActivity_ViewBinding(OrgPartnerStyleEActivity target) {
        // With no source view given, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public OrgPartnerStyleEActivity_ViewBinding(OrgPartnerStyleEActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        OrgPartnerStyleEActivity target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
