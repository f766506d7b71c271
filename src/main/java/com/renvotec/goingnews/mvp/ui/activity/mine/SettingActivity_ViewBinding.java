/*
 * Connects a SettingActivity's toolbar and head-title fields to the views with those ids when
 * constructed, and unbind() nulls both fields again. Lookup fails with an exception if either view
 * is missing. A second unbind() throws because the stored target has already been cleared.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches under the window's decor view, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToobar = null;
    target.title = null;
  }
}
