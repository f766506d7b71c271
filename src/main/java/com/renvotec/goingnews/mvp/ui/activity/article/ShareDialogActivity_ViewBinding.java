/*
 * Binds the share dialog's views onto the activity's fields and later clears them. The
 * one-argument constructor passes the window's decor view as the lookup root to the two-argument
 * constructor. That constructor finds each view by id and checks its type. unbind nulls the same
 * fields and drops the target, so calling it a second time throws.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ShareDialogActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private ShareDialogActivity target;

  public ShareDialogActivity_ViewBinding(ShareDialogActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialogActivity_ViewBinding(ShareDialogActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not of the given class. The
    // quoted description names the field in that failure.
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancelBtn'", TextView.class);
    target.shareTypeTipTv = Utils.findRequiredViewAsType(source, R.id.shareTypeTip, "field 'shareTypeTipTv'", TextView.class);
    target.shareContentRadiosLl = Utils.findRequiredViewAsType(source, R.id.shareContentRadios, "field 'shareContentRadiosLl'", LinearLayout.class);
    target.shareCard = Utils.findRequiredViewAsType(source, R.id.shareCard, "field 'shareCard'", ImageView.class);
    target.shareLinkImage = Utils.findRequiredViewAsType(source, R.id.shareLinkImage, "field 'shareLinkImage'", ImageView.class);
    target.shareLinkTitle = Utils.findRequiredViewAsType(source, R.id.shareLinkTitle, "field 'shareLinkTitle'", TextView.class);
    target.checkShareCard = Utils.findRequiredViewAsType(source, R.id.checkShareCard, "field 'checkShareCard'", RadioButton.class);
    target.checkShareLink = Utils.findRequiredViewAsType(source, R.id.checkShareLink, "field 'checkShareLink'", RadioButton.class);

    // The platform entries are bound as LinearLayout rows rather than single buttons, so their
    // click handling must be attached to the row.
    target.shareTwitter = Utils.findRequiredViewAsType(source, R.id.shareTwitter, "field 'shareTwitter'", LinearLayout.class);
    target.shareFacebook = Utils.findRequiredViewAsType(source, R.id.shareFacebook, "field 'shareFacebook'", LinearLayout.class);
    target.shareWechat = Utils.findRequiredViewAsType(source, R.id.shareWechat, "field 'shareWechat'", LinearLayout.class);
    target.shareMoments = Utils.findRequiredViewAsType(source, R.id.shareMoments, "field 'shareMoments'", LinearLayout.class);
    target.shareWeibo = Utils.findRequiredViewAsType(source, R.id.shareWeibo, "field 'shareWeibo'", LinearLayout.class);
    target.shareQQ = Utils.findRequiredViewAsType(source, R.id.shareQQ, "field 'shareQQ'", LinearLayout.class);
    target.shareQzone = Utils.findRequiredViewAsType(source, R.id.shareQzone, "field 'shareQzone'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShareDialogActivity target = this.target;
    // A second unbind, or one after the target was cleared, is rejected here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so the guard above trips on
    // any later call.
    this.target = null;

    // Every field set in the constructor is nulled here, letting the activity's views be released;
    // a new bound field needs a matching line here.
    target.cancelBtn = null;
    target.shareTypeTipTv = null;
    target.shareContentRadiosLl = null;
    target.shareCard = null;
    target.shareLinkImage = null;
    target.shareLinkTitle = null;
    target.checkShareCard = null;
    target.checkShareLink = null;

    target.shareTwitter = null;
    target.shareFacebook = null;
    target.shareWechat = null;
    target.shareMoments = null;
    target.shareWeibo = null;
    target.shareQQ = null;
    target.shareQzone = null;
  }
}
