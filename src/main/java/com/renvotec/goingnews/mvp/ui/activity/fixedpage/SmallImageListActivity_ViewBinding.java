/*
 * Connects a SmallImageListActivity to its toolbar, header title, article list and swipe-refresh
 * layout by looking each up by id into the activity's fields, and clears those fields on unbind,
 * which may be called only once.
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

public class SmallImageListActivity_ViewBinding implements Unbinder {
  private SmallImageListActivity target;

  @UiThread
  public SmallImageListActivity_ViewBinding(SmallImageListActivity target) {
    // Searches the whole window's decor view, so the ids may be anywhere in the activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmallImageListActivity_ViewBinding(SmallImageListActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the quoted field if the view is missing or of another
    // type.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallImageListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields makes any repeated unbind fail fast with the exception
    // above.
    this.target = null;

    target.mToobar = null;
    target.title = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
