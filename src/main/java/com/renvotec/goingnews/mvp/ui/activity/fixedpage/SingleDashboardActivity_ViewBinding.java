/*
 * Connects a SingleDashboardActivity to its views: the constructor looks up the toolbar, title,
 * root layout, article list and swipe-refresh layout by id and stores them in the activity's
 * fields, and unbind clears them again. Each instance binds one activity once and can be unbound
 * only once.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class SingleDashboardActivity_ViewBinding implements Unbinder {
  private SingleDashboardActivity target;

  @UiThread
  public SingleDashboardActivity_ViewBinding(SingleDashboardActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be somewhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleDashboardActivity_ViewBinding(SingleDashboardActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view has the wrong type,
    // with the quoted field name in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.article_main_layout, "field 'rootLayout'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleDashboardActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes a second unbind call hit the exception above instead of clearing
    // fields twice.
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.rootLayout = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
