/*
 * Wires MyVipMessageItemHolder's title, time, content and image fields to the row's views by id,
 * and nulls them on unbind. Each view is cast to its field's type, so a missing id or a wrong view
 * class fails at construction.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class MyVipMessageItemHolder_ViewBinding implements Unbinder {
  private MyVipMessageItemHolder target;

  public MyVipMessageItemHolder_ViewBinding(MyVipMessageItemHolder target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.article_small_title, "field 'titleTV'", TextView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.article_small_time, "field 'timeTV'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.article_content, "field 'contentTV'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.article_small_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyVipMessageItemHolder target = this.target;
    // The target is cleared first, so only the first unbind goes through. Any later call throws
    // before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.timeTV = null;
    target.contentTV = null;
    target.image = null;
  }
}
