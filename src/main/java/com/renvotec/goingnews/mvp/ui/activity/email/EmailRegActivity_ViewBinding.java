/*
 * Connects the views of the email registration screen to twelve fields of EmailRegActivity, and
 * clears those fields again when unbind is called. Each view is looked up by id under a root view
 * and cast to the field's type. ButterKnife raises an exception if an id is missing or the view
 * has a different type. unbind nulls the same twelve fields, so the activity must not touch them
 * afterwards.
 */
package com.renvotec.goingnews.mvp.ui.activity.email;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class EmailRegActivity_ViewBinding implements Unbinder {
  private EmailRegActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set
   * before this constructor runs.
   */
  public EmailRegActivity_ViewBinding(EmailRegActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Keeps the target so that unbind can reach it later. The source view can be any view that
   * contains all twelve ids.
   */
  public EmailRegActivity_ViewBinding(EmailRegActivity target, View source) {
    this.target = target;

    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.reg = Utils.findRequiredViewAsType(source, R.id.iv_reg, "field 'reg'", TextView.class);
    target.regBtn = Utils.findRequiredViewAsType(source, R.id.reg_btn, "field 'regBtn'", TextView.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'password'", EditText.class);
    target.repeatPwd = Utils.findRequiredViewAsType(source, R.id.repeat_pwd_edit, "field 'repeatPwd'", EditText.class);
    target.validateCode = Utils.findRequiredViewAsType(source, R.id.check_code_edit, "field 'validateCode'", EditText.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.check_code_countdown, "field 'countDown'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.login_law_cb, "field 'mCheckBox'", CheckBox.class);
    target.mShowUserPolicy = Utils.findRequiredViewAsType(source, R.id.show_user_policy, "field 'mShowUserPolicy'", TextView.class);
    target.mShowPrivatePolicy = Utils.findRequiredViewAsType(source, R.id.show_private_policy, "field 'mShowPrivatePolicy'", TextView.class);
  }

  @Override
  public void unbind() {
    // The stored target is cleared before the fields are nulled, so a second call finds null and
    // throws instead of clearing twice.
    EmailRegActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToobar = null;
    target.title = null;
    target.reg = null;
    target.regBtn = null;
    target.emailEdit = null;
    target.password = null;
    target.repeatPwd = null;
    target.validateCode = null;
    target.countDown = null;
    target.mCheckBox = null;
    target.mShowUserPolicy = null;
    target.mShowPrivatePolicy = null;
  }
}
