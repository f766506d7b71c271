/*
 * Binds seven views of the forgot-password layout to ForgetPwdActivity's fields by id and nulls
 * them again on unbind. ButterKnife raises an exception if an id is missing or a view has the
 * wrong type.
 */
package com.renvotec.goingnews.mvp.ui.activity.email;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  /**
   * Looks the views up under the window's decor view, so the layout must be set first.
   */
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    // The reset button is not bound here; the activity looks it up itself.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.countDown = Utils.findRequiredViewAsType(source, R.id.check_code_countdown, "field 'countDown'", TextView.class);
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'emailEdit'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.pwd_edit, "field 'password'", EditText.class);
    target.repeatPwd = Utils.findRequiredViewAsType(source, R.id.repeat_pwd_edit, "field 'repeatPwd'", EditText.class);
    target.validateCode = Utils.findRequiredViewAsType(source, R.id.check_code_edit, "field 'validateCode'", EditText.class);
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a second unbind throws rather than running twice.
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToobar = null;
    target.title = null;
    target.countDown = null;
    target.emailEdit = null;
    target.password = null;
    target.repeatPwd = null;
    target.validateCode = null;
  }
}
