/*
 * Finds the toolbar, head title, article list and refresh layout by id in the activity's view tree
 * and assigns them to the activity's fields; unbind clears them again.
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

public class LargeImageListActivity_ViewBinding implements Unbinder {
    private LargeImageListActivity target;

    @UiThread
    public LargeImageListActivity_ViewBinding(LargeImageListActivity target) {
        // Looks the views up in the window's decor view, so the whole window is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LargeImageListActivity_ViewBinding(LargeImageListActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or of another type, naming the field in the
        // message.
        target.mToobar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'mToobar'",Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source,R.id.head_title,"field 'title'",TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,R.id.artical_list,"field 'mRecyclerView'",RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source,R.id.swipe_refresh_layout,"field 'mSwipeRefreshLayout'",SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        LargeImageListActivity target = this.target;
        // A second unbind throws. The target is cleared before the fields, so the binding keeps no
        // reference to the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToobar = null;
        target.title = null;
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
