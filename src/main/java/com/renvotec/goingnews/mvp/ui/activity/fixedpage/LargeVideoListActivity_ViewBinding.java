/*
 * Finds the toolbar, header title, list and refresh layout under the given root view and assigns
 * them to the activity's fields. The one-argument constructor uses the window's decor view as the
 * root, and findRequiredViewAsType fails when an id is missing or has the wrong type. unbind nulls
 * the same fields.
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

public class LargeVideoListActivity_ViewBinding implements Unbinder {
    private LargeVideoListActivity target;

    @UiThread
    public LargeVideoListActivity_ViewBinding(LargeVideoListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LargeVideoListActivity_ViewBinding(LargeVideoListActivity target, View source) {
        this.target = target;

        target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.video_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        LargeVideoListActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
