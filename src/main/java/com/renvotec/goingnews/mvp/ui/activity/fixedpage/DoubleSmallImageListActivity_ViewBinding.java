/*
 * Binds the toolbar, header title, article list and refresh layout views into the activity's
 * fields from a source view, which defaults to the window's decor view. unbind later clears those
 * fields. Each lookup is a required one, and unbind may run only once.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class DoubleSmallImageListActivity_ViewBinding implements Unbinder {
  private DoubleSmallImageListActivity target;

  @UiThread
  public DoubleSmallImageListActivity_ViewBinding(DoubleSmallImageListActivity target) {
    // The convenience constructor binds against the whole window, so all four ids must exist in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoubleSmallImageListActivity_ViewBinding(DoubleSmallImageListActivity target, View source) {
    this.target = target;

    // Required lookups fail if a view is missing or has another type, and the quoted field name is
    // used in that error.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoubleSmallImageListActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views once unbound.
    target.mToobar = null;
    target.title = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
