/*
 * Binds the email login screen's toolbar, text views, inputs and checkbox onto the activity's
 * fields, and clears them on unbind. The one-argument constructor searches the window's decor
 * view. A second unbind throws because the target is cleared first.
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

public class EmailLoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; null once unbind has run.
   */
  private EmailLoginActivity target;

  public EmailLoginActivity_ViewBinding(EmailLoginActivity target) {
    // Uses the decor view so every id in the activity's layout is reachable.
    this(target, target.getWindow().getDecorView());
  }

  public EmailLoginActivity_ViewBinding(EmailLoginActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view's class does not match the field's type;
    // the quoted text names the field in that failure.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.reg = Utils.findRequiredViewAsType(source, R.id.iv_reg, "field 'reg'", TextView.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'password'", EditText.class);
    target.forgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd_btn, "field 'forgetPwd'", TextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.login_law_cb, "field 'mCheckBox'", CheckBox.class);
    target.mShowUserPolicy = Utils.findRequiredViewAsType(source, R.id.show_user_policy, "field 'mShowUserPolicy'", TextView.class);
    target.mShowPrivatePolicy = Utils.findRequiredViewAsType(source, R.id.show_private_policy, "field 'mShowPrivatePolicy'", TextView.class);
  }

  @Override
  public void unbind() {
    EmailLoginActivity target = this.target;
    // Rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound above; a new bound field needs a matching line here.
    target.mToobar = null;
    target.title = null;
    target.reg = null;
    target.emailEdit = null;
    target.password = null;
    target.forgetPwd = null;
    target.loginBtn = null;
    target.mCheckBox = null;
    target.mShowUserPolicy = null;
    target.mShowPrivatePolicy = null;
  }
}
