/*
 * Connects OfflineReadingHolder's title and time fields to the row's views by id, each cast to
 * TextView, and nulls both on unbind. The layout must hold both ids as TextViews.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class OfflineReadingHolder_ViewBinding implements Unbinder {
  private OfflineReadingHolder target;

  public OfflineReadingHolder_ViewBinding(OfflineReadingHolder target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.article_small_title, "field 'titleTV'", TextView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.article_small_time, "field 'timeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    OfflineReadingHolder target = this.target;
    // The target is nulled before the fields, so only the first unbind succeeds and later calls
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.timeTV = null;
  }
}
