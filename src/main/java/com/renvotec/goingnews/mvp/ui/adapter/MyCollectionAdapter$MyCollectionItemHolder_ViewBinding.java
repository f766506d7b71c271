/*
 * Connects the four views of a collection row to the fields of
 * MyCollectionAdapter.MyCollectionItemHolder by id through ButterKnife, and clears those fields
 * again on unbind.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class MyCollectionAdapter$MyCollectionItemHolder_ViewBinding implements Unbinder {
  private MyCollectionAdapter.MyCollectionItemHolder target;

  public MyCollectionAdapter$MyCollectionItemHolder_ViewBinding(MyCollectionAdapter.MyCollectionItemHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // the row layout must contain all four views.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.article_small_title, "field 'titleTV'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.article_small_image, "field 'image'", ImageView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.collect_del_btn, "field 'deleteBtn'", ImageView.class);
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.publish_time_text, "field 'timeTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCollectionAdapter.MyCollectionItemHolder target = this.target;
    // unbind works only once: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTV = null;
    target.image = null;
    target.deleteBtn = null;
    target.timeTV = null;
  }
}
