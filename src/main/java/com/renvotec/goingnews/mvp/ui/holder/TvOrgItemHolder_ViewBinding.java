/*
 * Butter Knife binding that fills TvOrgItemHolder's avatar and name fields from the row view by
 * id. It fails at construction if either view is missing or of the wrong type, and it clears both
 * fields on unbind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class TvOrgItemHolder_ViewBinding implements Unbinder {
  private TvOrgItemHolder target;

  public TvOrgItemHolder_ViewBinding(TvOrgItemHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.icon_big_iv, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.article_ad_part_title, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    TvOrgItemHolder target = this.target;
    // The first unbind nulls the target, so any repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
  }
}
