/*
 * Looks up the login screen's views under a root view, stores each one in a field of the given
 * LoginActivity, and clears those fields again in unbind. The lookups search the window's decor
 * view, so they can only succeed once the activity's layout is in place. One instance supports a
 * single unbind, because clearing the target is what marks the binding as spent.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here; unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private LoginActivity target;

  /**
   * Uses the whole window as the search root, so any view in the activity's layout, wherever it is
   * nested, can be found by id.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each call finds a view by id under source and casts it to the given class. ButterKnife's Utils
   * throws if the id is absent or the view has a different type, and the quoted field name appears
   * in that error. A layout edit that drops or retypes one of these ids therefore fails here when
   * the screen opens, not later with a null pointer.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.login_close, "field 'mClose'", ImageButton.class);
    target.mLoginEmail = Utils.findRequiredViewAsType(source, R.id.fm_login_tv_email, "field 'mLoginEmail'", TextView.class);
    target.mLoginWechat = Utils.findRequiredViewAsType(source, R.id.fm_login_tv_wechat, "field 'mLoginWechat'", ImageView.class);
    target.mShowUserPolicy = Utils.findRequiredViewAsType(source, R.id.show_user_policy, "field 'mShowUserPolicy'", TextView.class);
    target.mShowPrivatePolicy = Utils.findRequiredViewAsType(source, R.id.show_private_policy, "field 'mShowPrivatePolicy'", TextView.class);
    target.mCNPolicyRL = Utils.findRequiredViewAsType(source, R.id.cn_policy_rl, "field 'mCNPolicyRL'", LinearLayout.class);
    target.mShowUserPolicyCN = Utils.findRequiredViewAsType(source, R.id.show_user_policy_cn, "field 'mShowUserPolicyCN'", TextView.class);
    target.mShowPrivatePolicyCN = Utils.findRequiredViewAsType(source, R.id.show_private_policy_cn, "field 'mShowPrivatePolicyCN'", TextView.class);
    target.mLoginQQ = Utils.findRequiredViewAsType(source, R.id.fm_login_tv_qq, "field 'mLoginQQ'", TextView.class);
    target.mLoginFacebook = Utils.findRequiredViewAsType(source, R.id.fm_login_tv_facebook, "field 'mLoginFacebook'", ImageView.class);
    target.mLoginTwitter = Utils.findRequiredViewAsType(source, R.id.fm_login_tv_twitter, "field 'mLoginTwitter'", TextView.class);
    target.mLoginSina = Utils.findRequiredViewAsType(source, R.id.fm_login_tv_sina, "field 'mLoginSina'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.login_law_cb, "field 'mCheckBox'", CheckBox.class);
    target.mRegBtn = Utils.findRequiredViewAsType(source, R.id.reg_btn, "field 'mRegBtn'", TextView.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'password'", EditText.class);
    target.forgetPwd = Utils.findRequiredViewAsType(source, R.id.forget_pwd_btn, "field 'forgetPwd'", TextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The first call nulls this.target, so a second call on the same instance throws instead of
    // silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the activity no longer holds its views after unbind, and
    // any later use of these fields in the activity gets null.
    target.mClose = null;
    target.mLoginEmail = null;
    target.mLoginWechat = null;
    target.mShowUserPolicy = null;
    target.mShowPrivatePolicy = null;
    target.mCNPolicyRL = null;
    target.mShowUserPolicyCN = null;
    target.mShowPrivatePolicyCN = null;
    target.mLoginQQ = null;
    target.mLoginFacebook = null;
    target.mLoginTwitter = null;
    target.mLoginSina = null;
    target.mCheckBox = null;
    target.mRegBtn = null;
    target.emailEdit = null;
    target.password = null;
    target.forgetPwd = null;
    target.loginBtn = null;
  }
}
