/*
 * Connects SelectLanguageActivity's four language views and its retry layout to the views found by
 * id under a root view, and sets them back to null on unbind.
 */
package com.renvotec.goingnews.mvp.ui.activity.firstrun;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class SelectLanguageActivity_ViewBinding implements Unbinder {
  private SelectLanguageActivity target;

  @UiThread
  public SelectLanguageActivity_ViewBinding(SelectLanguageActivity target) {
    // With no root given, it searches the whole window from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLanguageActivity_ViewBinding(SelectLanguageActivity target, View source) {
    this.target = target;

    // Looks the view up by id and casts it, throwing if the view is missing or of another type.
    // The quoted field description is used in the error message.
    target.chineseIV = Utils.findRequiredViewAsType(source, R.id.select_lanuage_chinese_iv, "field 'chineseIV'", TextView.class);
    target.italianIV = Utils.findRequiredViewAsType(source, R.id.select_lanuage_italian_iv, "field 'italianIV'", TextView.class);
    target.englishIV = Utils.findRequiredViewAsType(source, R.id.select_lanuage_english_iv, "field 'englishIV'", TextView.class);
    target.frencIV = Utils.findRequiredViewAsType(source, R.id.select_lanuage_french_iv, "field 'frencIV'", TextView.class);
    target.loadfailLayout = Utils.findRequiredViewAsType(source, R.id.loadfail_layout, "field 'loadfailLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SelectLanguageActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null releases the views so the activity no longer holds them after
    // unbinding.
    target.chineseIV = null;
    target.italianIV = null;
    target.englishIV = null;
    target.frencIV = null;
    target.loadfailLayout = null;
  }
}
