/*
 * Email registration screen with a 60-second cooldown on requesting a verification code. A tap on
 * the countdown view sends the typed email to the presenter unless a countdown is running.
 * sendValidCodeSuccess starts the timer and writes the remaining seconds into that view. The timer
 * finishing, a send error or onStop stops the timer and restores the request text. The register
 * button checks the terms box and then every field in order before sending an EmailRegRequest.
 * Registration success and registration failure both stop the timer and close the screen.
 */
package com.renvotec.goingnews.mvp.ui.activity.email;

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
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailRegRequest;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailValidCode;
import com.renvotec.goingnews.mvp.presenter.EmailRegPresenter;
import com.kobais.common.Tool;
import com.kobais.common.tools.ToastTool;

import java.net.UnknownHostException;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

public class EmailRegActivity extends BaseActivity<EmailRegPresenter> implements IView {
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    // 标题
    @BindView(R.id.head_title)
    TextView title;
    // 登陆
    @BindView(R.id.iv_reg)
    TextView reg;
    // 邮箱地址输入框
    @BindView(R.id.email_edit)
    EditText emailEdit;
    // 密码
    @BindView(R.id.pwd_edit)
    EditText password;

    // 重复密码
    @BindView(R.id.repeat_pwd_edit)
    EditText repeatPwd;

    // 验证码
    @BindView(R.id.check_code_edit)
    EditText validateCode;

    // 注册
    @BindView(R.id.reg_btn)
    TextView regBtn;

    // 验证码倒计时
    @BindView(R.id.check_code_countdown)
    TextView countDown;

    @BindView(R.id.login_law_cb)
    CheckBox mCheckBox;

    @BindView(R.id.show_user_policy)
    TextView mShowUserPolicy;

    @BindView(R.id.show_private_policy)
    TextView mShowPrivatePolicy;

    /**
     * True while the 60-second cooldown runs; it blocks repeat code requests. It is set only in
     * sendValidCodeSuccess and cleared wherever the timer is stopped.
     */
    private boolean mCountingDown;

    /**
     * 初始化view
     *
     * @param savedInstanceState
     * @return 布局 id
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_email_reg;
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        setOnClickListener(countDown);
        setOnClickListener(regBtn);
        setOnClickListener(mShowUserPolicy);
        setOnClickListener(mShowPrivatePolicy);
        // The link to the other screen shares its id with the login screen's registration link; it
        // is hidden here and never given a click handler.
        reg.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // As on the login screen, only the register button waits for the terms box; the code
        // request and the policy links work without it.
        if (!mCheckBox.isChecked() && view.getId() == R.id.reg_btn) {
            getMsgDialog().showOK(R.string.login_law_text_message, true);
            return;
        }
        switch (view.getId()) {
            case R.id.check_code_countdown:
                // A tap during the cooldown does nothing. The flag is only set once
                // sendValidCodeSuccess runs, so taps made before that point still send requests.
                if (mCountingDown) {
                    break;
                }
                EmailValidCode emailValidCode = new EmailValidCode();
                // The email is sent as typed; the emptiness and format checks below apply only to
                // the register button.
                emailValidCode.setEmail(emailEdit.getText().toString());
                mPresenter.sendMailValidCode(Message.obtain(this), emailValidCode);
                break;
            case R.id.reg_btn:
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

                // Same rule as login: 6 to 20 ASCII letters or digits across the whole string.
                if (!password.getText().toString().matches("^[a-zA-Z0-9]{6,20}+$")) {
                    getMsgDialog().showOK(R.string.password_latest_6, true);
                    return;
                }

                if (TextUtils.isEmpty(repeatPwd.getText().toString())) {
                    getMsgDialog().showOK(R.string.repeat_password_not_empty, true);
                    return;
                }

                // The repeated password gets the same format check before the equality test, so a
                // malformed repeat reports a format error rather than a mismatch.
                if (!repeatPwd.getText().toString().matches("^[a-zA-Z0-9]{6,20}+$")) {
                    getMsgDialog().showOK(R.string.password_latest_6, true);
                    return;
                }

                // Compared only after both passwords passed the format check; for example,
                // "abc123" against "abc124" shows the mismatch message.
                if (!repeatPwd.getText().toString().equals(password.getText().toString())) {
                    getMsgDialog().showOK(R.string.repeatpwd_not_equal_pwd, true);
                    return;
                }

                if (TextUtils.isEmpty(validateCode.getText().toString())) {
                    getMsgDialog().showOK(R.string.check_code_not_empty, true);
                    return;
                }

                // Only the length is checked, and it must be exactly 4: "123" and "12345" are
                // rejected, while "ab12" passes because the characters are not checked.
                if (validateCode.getText().toString().length() != 4) {
                    getMsgDialog().showOK(R.string.check_code_format_error, true);
                    return;
                }

                EmailRegRequest emailRegRequest = new EmailRegRequest();
                emailRegRequest.setEmail(emailEdit.getText().toString());
                emailRegRequest.setPassword(password.getText().toString());
                emailRegRequest.setConfirmPassword(repeatPwd.getText().toString());
                emailRegRequest.setValidateCode(validateCode.getText().toString());
                // The platform field is fixed to "email" for every request from this screen.
                emailRegRequest.setPlatform("email");
                mPresenter.emailReg(Message.obtain(this), emailRegRequest);
                break;
            case R.id.show_user_policy:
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
    public EmailRegPresenter obtainPresenter() {
        return new EmailRegPresenter(ArtUtils.obtainAppComponentFromContext(this));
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
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    protected void enableHome(boolean flag) {

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(flag);
        actionBar.setDisplayHomeAsUpEnabled(flag);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Stops the shared countdown before leaving, so it does not keep running after this
            // screen closes.
            CountDownUtils.stopTimer();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen resets the cooldown, so when the user comes back the button shows the
        // request text again and accepts a new request.
        CountDownUtils.stopTimer();
        mCountingDown = false;
        // The view can be null once bindings are cleared, so each text update here and in the
        // timer callbacks checks it first.
        if (countDown != null) {
            countDown.setText(getString(R.string.get_check_code));
        }
    }

    public void sendValidCodeSuccess() {
        // The flag is set before the timer starts, so taps from now on are ignored until a reset
        // clears it.
        mCountingDown = true;
        // The duration is 60; each tick passes the remaining count to timeRun, which shows it as,
        // for example, "42s". When the count ends, timeFinish restores the request text.
        CountDownUtils.startTimer(60L, new CountDownUtils.TimerFinishCallBack() {
            @Override
            public void timeFinish() {
                // Stopping the timer and clearing the flag here is what allows the next code
                // request.
                CountDownUtils.stopTimer();
                mCountingDown = false;
                if (countDown != null) {
                    countDown.setText(getString(R.string.get_check_code));
                }
            }
        }, new CountDownUtils.TimerRunCallBack() {
            @Override
            public void timeRun(long time) {
                if (countDown != null) {
                    countDown.setText(time + "s");
                }
            }
        });
    }

    public void sendValidCodeError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            ToastTool.instance().showToast(getString(R.string.net_work_error));
        } else {
            ToastTool.instance().showToast(throwable.getMessage());
        }
        // A failed send resets the cooldown and the button text at once, so the user can retry
        // straight away.
        CountDownUtils.stopTimer();
        mCountingDown = false;
        if (countDown != null) {
            countDown.setText(getString(R.string.get_check_code));
        }
    }

    /**
     * The timer is stopped before finish so the countdown does not outlive the screen.
     */
    public void emailRegSuccess() {
        CountDownUtils.stopTimer();
        finish();
    }

    public void emailRegError(Throwable throwable) {
        if (throwable instanceof UnknownHostException) {
            ToastTool.instance().showToast(getString(R.string.net_work_error));
        } else {
            ToastTool.instance().showToast(throwable.getMessage());
        }
        // Unlike a failed code request, which keeps the screen open, a failed registration shows
        // its toast and then closes the screen.
        CountDownUtils.stopTimer();
        finish();
    }
}
