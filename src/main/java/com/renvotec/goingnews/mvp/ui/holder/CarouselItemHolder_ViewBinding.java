/*
 * Connects the six views of CarouselItemHolder (title, publish time, cover, click overlay, play
 * icon and album tag) to the views with matching ids in a row. It sets them back to null on
 * unbind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class CarouselItemHolder_ViewBinding implements Unbinder {
  private CarouselItemHolder target;

  public CarouselItemHolder_ViewBinding(CarouselItemHolder target, View source) {
    this.target = target;

    // Every lookup is required. A row that lacks any of these ids, or holds a view of another type
    // there, fails construction with a message naming the field.
    target.subViewTitle = Utils.findRequiredViewAsType(source, R.id.article_ad_part_title, "field 'subViewTitle'", TextView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publish_time_text, "field 'publishTime'", TextView.class);
    target.subImageView = Utils.findRequiredViewAsType(source, R.id.article_ad_part_image, "field 'subImageView'", ImageView.class);
    target.clickview = Utils.findRequiredViewAsType(source, R.id.clickview, "field 'clickview'", ImageView.class);
    target.playIV = Utils.findRequiredViewAsType(source, R.id.article_ad_part_play, "field 'playIV'", ImageView.class);
    target.albumTip = Utils.findRequiredViewAsType(source, R.id.album_tip, "field 'albumTip'", ImageView.class);
  }

  @Override
  public void unbind() {
    CarouselItemHolder target = this.target;
    // target is cleared first, so a second unbind throws IllegalStateException. The fields are
    // then nulled, dropping the holder's references to the row's views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subViewTitle = null;
    target.publishTime = null;
    target.subImageView = null;
    target.clickview = null;
    target.playIV = null;
    target.albumTip = null;
  }
}
