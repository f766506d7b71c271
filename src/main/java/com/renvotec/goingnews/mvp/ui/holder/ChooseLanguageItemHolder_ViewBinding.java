/*
 * Assigns the language option's name text view and chosen-mark image to ChooseLanguageItemHolder
 * from a row's views by id, and clears both on unbind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ChooseLanguageItemHolder_ViewBinding implements Unbinder {
  private ChooseLanguageItemHolder target;

  public ChooseLanguageItemHolder_ViewBinding(ChooseLanguageItemHolder target, View source) {
    this.target = target;

    // Both views are required; a missing id or a view of the wrong type fails the constructor,
    // with the field name in the message.
    target.mTextTv = Utils.findRequiredViewAsType(source, R.id.setting_chose_chinese_tv, "field 'mTextTv'", TextView.class);
    target.mIsChooseIv = Utils.findRequiredViewAsType(source, R.id.setting_chose_chinese_iv, "field 'mIsChooseIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChooseLanguageItemHolder target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTv = null;
    target.mIsChooseIv = null;
  }
}
