/*
 * Butter Knife binding for VipFragment. The constructor finds the calling button, portrait and
 * times tip in the source view and assigns them to the fragment, failing on a missing or mistyped
 * id. unbind clears them, and a second unbind throws because target is already null.
 */
package com.renvotec.goingnews.mvp.ui.fragment.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class VipFragment_ViewBinding implements Unbinder {
  private VipFragment target;

  public VipFragment_ViewBinding(VipFragment target, View source) {
    this.target = target;

    target.mCallingBtn = Utils.findRequiredViewAsType(source, R.id.calling_btn, "field 'mCallingBtn'", TextView.class);
    target.mVipPortrait = Utils.findRequiredViewAsType(source, R.id.vip_portrait, "field 'mVipPortrait'", ImageView.class);
    target.mVipTimesTip = Utils.findRequiredViewAsType(source, R.id.vip_times_tip, "field 'mVipTimesTip'", TextView.class);
  }

  @Override
  public void unbind() {
    VipFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallingBtn = null;
    target.mVipPortrait = null;
    target.mVipTimesTip = null;
  }
}
