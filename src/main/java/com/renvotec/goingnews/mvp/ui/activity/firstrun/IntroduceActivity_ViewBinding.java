/*
 * Connects IntroduceActivity's five annotated view fields to the views found by id under a root
 * view, and sets them back to null on unbind.
 */
package com.renvotec.goingnews.mvp.ui.activity.firstrun;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class IntroduceActivity_ViewBinding implements Unbinder {
  private IntroduceActivity target;

  @UiThread
  public IntroduceActivity_ViewBinding(IntroduceActivity target) {
    // With no root given, it searches the whole window from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntroduceActivity_ViewBinding(IntroduceActivity target, View source) {
    this.target = target;

    // Looks the view up by id and casts it, throwing if the view is missing or of another type.
    // The quoted field description is used in that error message.
    target.pptPager = Utils.findRequiredViewAsType(source, R.id.ppt_pager, "field 'pptPager'", ViewPager.class);
    target.startMain = Utils.findRequiredViewAsType(source, R.id.startMain, "field 'startMain'", ImageView.class);
    target.indicatorGroup = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'indicatorGroup'", LinearLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.introduceBgIv = Utils.findRequiredViewAsType(source, R.id.introduce_bg_image, "field 'introduceBgIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    IntroduceActivity target = this.target;
    // A second unbind throws because the target was already cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the views so the activity no longer holds them after
    // unbinding.
    target.pptPager = null;
    target.startMain = null;
    target.indicatorGroup = null;
    target.bottomLayout = null;
    target.introduceBgIv = null;
  }
}
