/*
 * Butter Knife view binding for TranslateItemHolder: the constructor finds the icon and title
 * views in the row by id and stores them in the holder, and unbind clears them again.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class TranslateItemHolder_ViewBinding implements Unbinder {
  private TranslateItemHolder target;

  public TranslateItemHolder_ViewBinding(TranslateItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name appears in that error.
    target.translate_icon = Utils.findRequiredViewAsType(source, R.id.translate_icon, "field 'translate_icon'", ImageView.class);
    target.translate_title = Utils.findRequiredViewAsType(source, R.id.translate_title, "field 'translate_title'", TextView.class);
  }

  @Override
  public void unbind() {
    TranslateItemHolder target = this.target;
    // The first unbind nulls the target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.translate_icon = null;
    target.translate_title = null;
  }
}
