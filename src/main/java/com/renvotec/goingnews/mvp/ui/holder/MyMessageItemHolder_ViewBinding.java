/*
 * Wires MyMessageItemHolder's four fields (title, time, content and image) to the views with
 * matching ids in the row, and clears them on unbind. Each lookup casts to the field's declared
 * type, so the row layout must contain all four ids with those view classes.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class MyMessageItemHolder_ViewBinding implements Unbinder {
  private MyMessageItemHolder target;

  public MyMessageItemHolder_ViewBinding(MyMessageItemHolder target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.article_small_title, "field 'titleTV'", TextView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.article_small_time, "field 'timeTV'", TextView.class);
    target.contentTV = Utils.findRequiredViewAsType(source, R.id.article_content, "field 'contentTV'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.article_small_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyMessageItemHolder target = this.target;
    // Only the first unbind succeeds. The target reference is cleared before the fields, so a
    // repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.timeTV = null;
    target.contentTV = null;
    target.image = null;
  }
}
