/*
 * Connects MediaListItemHolder's two view fields to the row's icon image and icon text views, and
 * clears them again. The constructor looks up each id in the source view and casts it to the
 * field's type. unbind can run only once and drops both references.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class MediaListItemHolder_ViewBinding implements Unbinder {
  private MediaListItemHolder target;

  public MediaListItemHolder_ViewBinding(MediaListItemHolder target, View source) {
    this.target = target;

    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.icon_tv, "field 'mName'", TextView.class);
  }

  @Override
  public void unbind() {
    MediaListItemHolder target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
  }
}
