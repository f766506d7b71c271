/*
 * Email sign-in screen: it collects an email and password, checks them locally and hands a login
 * request to the presenter. initView applies the status-bar and theme settings before returning
 * the layout id, and initData attaches the toolbar and registers click handling on five views.
 * onClick blocks login until the terms checkbox is ticked and then runs the input checks in order.
 * emailLoginSuccess returns the login info to the caller with result code 1200. emailLoginError
 * shows a toast. Registration and password reset open their own activities, and the two policy
 * links open web pages in the app's current language.
 */
package com.renvotec.goingnews.mvp.ui.activity.email;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginRequest;
import com.renvotec.goingnews.mvp.presenter.EmailLoginPresenter;
import com.kobais.common.Tool;
import com.kobais.common.tools.ToastTool;

import java.net.UnknownHostException;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

public class EmailLoginActivity extends BaseActivity<EmailLoginPresenter> implements IView {
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    // 标题
    @BindView(R.id.head_title)
    TextView title;
    // 注册
    @BindView(R.id.iv_reg)
    TextView reg;
    // 邮箱地址输入框
    @BindView(R.id.email_edit)
    EditText emailEdit;
    // 密码
    @BindView(R.id.pwd_edit)
    EditText password;
    // 忘记密码
    @BindView(R.id.forget_pwd_btn)
    TextView forgetPwd;
    // 登陆
    @BindView(R.id.login_btn)
    TextView loginBtn;

    @BindView(R.id.login_law_cb)
    CheckBox mCheckBox;

    @BindView(R.id.show_user_policy)
    TextView mShowUserPolicy;

    @BindView(R.id.show_private_policy)
    TextView mShowPrivatePolicy;

    /**
     * 初始化view
     *
     * @param savedInstanceState
     * @return 布局 id
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        // The theme is set here, before the layout id is returned, so it is already in place when
        // that layout is inflated.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_email_login;
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar must run first: enableHome reads getSupportActionBar, which is only non-null
        // once the toolbar has been installed.
        attachBar(mToobar);
        enableHome(true);
        // Only these five views route clicks to onClick; the title and the two input fields do
        // not.
        setOnClickListener(reg);
        setOnClickListener(forgetPwd);
        setOnClickListener(loginBtn);
        setOnClickListener(mShowUserPolicy);
        setOnClickListener(mShowPrivatePolicy);
    }

    @Override
    public void onClick(View view) {
        // The terms check runs before the switch, so only the login button is blocked while the
        // box is unticked; registration, password reset and the policy links stay usable.
        if (!mCheckBox.isChecked() && view.getId() == R.id.login_btn) {
            getMsgDialog().showOK(R.string.login_law_text_message, true);
            return;
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_reg:
                intent = new Intent();
                intent.setClass(this, EmailRegActivity.class);
                startActivity(intent);
                break;
            case R.id.forget_pwd_btn:
                intent = new Intent();
                intent.setClass(this, ForgetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                // The checks run in order and the first failure shows its message and returns, so
                // the user sees one problem at a time, starting with an empty email.
                if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    getMsgDialog().showOK(R.string.email_not_empty, true);
                    return;
                }

                if (!CommonUtils.emailFormat(emailEdit.getText().toString())) {
                    getMsgDialog().showOK(R.string.input_valid_email, true);
                    return;
                }

                if (TextUtils.isEmpty(password.getText().toString())) {
                    getMsgDialog().showOK(R.string.password_not_empty, true);
                    return;
                }

                // The whole password must be 6 to 20 ASCII letters or digits. For example, "abc12"
                // fails because it has 5 characters, "abc_123" fails because of the underscore,
                // and "abc123" passes.
                if (!password.getText().toString().matches("^[a-zA-Z0-9]{6,20}+$")) {
                    getMsgDialog().showOK(R.string.password_latest_6, true);
                    return;
                }

                EmailLoginRequest request = new EmailLoginRequest();
                request.setEmail(emailEdit.getText().toString());
                request.setPassword(password.getText().toString());
                // The request is handed to the presenter together with a message obtained for this
                // view; no result is awaited here.
                mPresenter.emailLogin(Message.obtain(this), request);
                break;
            case R.id.show_user_policy:
                // The current language id is passed so the policy page is shown in the app's
                // language.
                ActivityUtils.showUserPolicyWebView(this, LanguageKeeper.getLanguageID(this));
                break;
            case R.id.show_private_policy:
                ActivityUtils.showPrivacyPolicyWebView(this, LanguageKeeper.getLanguageID(this));
                break;
            default:
                break;
        }
    }

    /**
     * 创建presenter 方便于在Activity中调用一些数据请求方法
     */
    @Override
    public EmailLoginPresenter obtainPresenter() {
        // The presenter is built from the application component taken from this context.
        return new EmailLoginPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * 显示加载
     */

    @Override
    public void showLoading() {
    }

    /**
     * 隐藏加载
     */
    @Override
    public void hideLoading() {

    }

    protected void setTheme() {
        // The light status-bar style, meaning dark icons, is applied only for the theme ThemeUtil
        // reports as simple white; the current theme is applied in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    protected void enableHome(boolean flag) {

        // getSupportActionBar returns null before setSupportActionBar has been called, and this
        // line would then throw, so this method depends on attachBar having run.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(flag);
        actionBar.setDisplayHomeAsUpEnabled(flag);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so the caller does not get the 1200
        // code used on success.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar mToobar) {

        setSupportActionBar(mToobar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);//是否显示标题
        }
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        // Replaces the default up indicator with the app's back icon.
        Drawable backIcon = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    /**************************************Presenter Back *******************************/

    /**
     * 显示消息
     *
     * @param message
     */
    @Override
    public void showMessage(String message) {
        // A null message throws here before anything is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    /**
     * 处理消息
     *
     * @param message
     */
    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            default:
                break;
        }
    }

    /**
     * The caller has to read the extra "email_login_user_info" and check for result code 1200.
     * Passing info to putExtra requires EmailLoginInfo to be Parcelable or Serializable.
     */
    public void emailLoginSuccess(EmailLoginInfo info) {
        Intent intent = new Intent();
        intent.putExtra("email_login_user_info", info);
        setResult(1200, intent);
        finish();
    }

    public void emailLoginError(Throwable throwable) {
        // An UnknownHostException, where the host name could not be resolved, gets the generic
        // network message; any other error shows its own message text.
        if (throwable instanceof UnknownHostException) {
            ToastTool.instance().showToast(getString(R.string.net_work_error));
            return;
        }
        ToastTool.instance().showToast(throwable.getMessage());
    }
}
