/*
 * Connects a SearchResultItemHolder to the views in its item view. The constructor finds the title
 * text, image and publish-time views by id and stores them in the holder's fields. unbind clears
 * those fields and its own reference to the holder.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class SearchResultItemHolder_ViewBinding implements Unbinder {
  private SearchResultItemHolder target;

  public SearchResultItemHolder_ViewBinding(SearchResultItemHolder target, View source) {
    this.target = target;

    target.titleTV = Utils.findRequiredViewAsType(source, R.id.article_small_title, "field 'titleTV'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.article_small_image, "field 'image'", ImageView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publish_time_text, "field 'publishTime'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchResultItemHolder target = this.target;
    // A second unbind call finds the target already cleared and throws, rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.image = null;
    target.publishTime = null;
  }
}
