/*
 * Looks up the four annotated views of MagazineListActivity by id and stores them in its fields,
 * and clears them again on unbind. The one-argument constructor searches the whole window through
 * its decor view. findRequiredViewAsType throws if an id is missing or its view has the wrong
 * type.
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

public class MagazineListActivity_ViewBinding implements Unbinder {
  private MagazineListActivity target;

  @UiThread
  public MagazineListActivity_ViewBinding(MagazineListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MagazineListActivity_ViewBinding(MagazineListActivity target, View source) {
    this.target = target;

    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MagazineListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a second unbind call reaches the exception
    // above.
    this.target = null;

    target.mToobar = null;
    target.title = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
