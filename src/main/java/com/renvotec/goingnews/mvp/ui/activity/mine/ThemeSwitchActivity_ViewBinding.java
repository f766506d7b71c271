/*
 * Connects a ThemeSwitchActivity's grid, toolbar and head-title fields to the views with the
 * matching ids, and nulls all three in unbind(). Each lookup throws if its id is missing or has
 * another type. unbind() works only once, since it clears its stored target first.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ThemeSwitchActivity_ViewBinding implements Unbinder {
  private ThemeSwitchActivity target;

  public ThemeSwitchActivity_ViewBinding(ThemeSwitchActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ThemeSwitchActivity_ViewBinding(ThemeSwitchActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    ThemeSwitchActivity target = this.target;
    // After the first unbind() target is null, so calling it again throws rather than clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToobar = null;
    target.title = null;
  }
}
