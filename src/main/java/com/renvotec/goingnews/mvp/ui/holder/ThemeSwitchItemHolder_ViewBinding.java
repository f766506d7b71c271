/*
 * Binds a ThemeSwitchItemHolder's image, title and status fields to views found by id in the item
 * view. findRequiredViewAsType fails immediately if a view is missing or of the wrong type. unbind
 * nulls those fields and the stored holder reference.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ThemeSwitchItemHolder_ViewBinding implements Unbinder {
  private ThemeSwitchItemHolder target;

  public ThemeSwitchItemHolder_ViewBinding(ThemeSwitchItemHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.theme_title, "field 'mTitle'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    ThemeSwitchItemHolder target = this.target;
    // Unbinding twice is an error: the second call sees the cleared target and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitle = null;
    target.mStatus = null;
  }
}
