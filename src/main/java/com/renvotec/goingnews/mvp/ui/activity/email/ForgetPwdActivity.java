/*
 * Email forgot-password screen. The user enters an email, a new password twice and a verification
 * code, and the reset button checks them in a fixed order before passing an EmailResetPwdRequest
 * to ForgetPwdPresenter. Tapping the countdown label asks the presenter to send a code to the
 * entered email. The public sendValidCode and emailResetPwd success and error methods then start
 * or stop the 60-second countdown, or close the screen. The mCountingDown flag is shared by
 * onClick, the timer callbacks, the error path and onStop, and it blocks repeat code requests
 * while a countdown is running.
 */
package com.renvotec.goingnews.mvp.ui.activity.email;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailResetPwdRequest;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailValidCode;
import com.renvotec.goingnews.mvp.presenter.ForgetPwdPresenter;
import com.kobais.common.Tool;
import com.kobais.common.tools.ToastTool;

import java.net.UnknownHostException;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * <pre>
 *     desc   : 邮箱忘记密码
 * </pre>
 */
public class ForgetPwdActivity extends BaseActivity<ForgetPwdPresenter> implements IView {

    /**
     * Not bound by annotation; initData looks it up by id, so it stays null until initData runs.
     */
    TextView ensureBtn;
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.check_code_countdown)
    TextView countDown;

    @BindView(R.id.email_edit)
    EditText emailEdit;
    @BindView(R.id.pwd_edit)
    EditText password;
    @BindView(R.id.repeat_pwd_edit)
    EditText repeatPwd;
    @BindView(R.id.check_code_edit)
    EditText validateCode;

    /**
     * True from a successful code send until the timer finishes, a send error, or onStop; while it
     * is true, taps on the countdown label do nothing.
     */
    private boolean mCountingDown;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The status-bar and theme setup run before the layout id is returned, so the chosen theme
        // is in place when the views are created.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar installs the toolbar as the action bar; enableHome below depends on it and
        // would fail without it.
        attachBar(mToobar);
        enableHome(true);
        ensureBtn = findViewById(R.id.resetpwd);
        // Both the countdown label and the reset button route their taps to onClick, which tells
        // them apart by view id.
        setOnClickListener(countDown);
        setOnClickListener(ensureBtn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetpwd:
                // The checks run in order and stop at the first failure, showing one dialog; the
                // request is built only when every check passes.
                if (TextUtils.isEmpty(emailEdit.getText().toString())) {   //邮箱不能为空
                    getMsgDialog().showOK(R.string.email_not_empty,true);
                }else if (!CommonUtils.emailFormat(emailEdit.getText().toString())) {  //邮箱
                    getMsgDialog().showOK(R.string.input_valid_email,true);
                }else if (TextUtils.isEmpty(password.getText().toString())) { //密码不能为空
                    getMsgDialog().showOK(R.string.password_not_empty,true);
                }else if (!password.getText().toString().matches("^[a-zA-Z0-9]{6,20}+$")) {
                    getMsgDialog().showOK(R.string.password_latest_6,true);
                } else if (TextUtils.isEmpty(repeatPwd.getText().toString())) {
                    getMsgDialog().showOK(R.string.reset_password_not_empty,true);
                } else if (repeatPwd.getText().toString().length()<6) {
                    getMsgDialog().showOK(R.string.reset_password_latest_6,true);
                } else if (!repeatPwd.getText().toString().matches("^[a-zA-Z0-9]{6,20}+$")) {
                    getMsgDialog().showOK(R.string.password_latest_6,true);
                } else if (TextUtils.isEmpty(validateCode.getText().toString())) {
                    getMsgDialog().showOK(R.string.check_code_not_empty,true);
                }else if (validateCode.getText().toString().length() != 4) {
                    getMsgDialog().showOK(R.string.check_code_format_error,true);
                } else {
                    EmailResetPwdRequest request = new EmailResetPwdRequest();
                    request.setEmail(emailEdit.getText().toString());
                    request.setPassword(password.getText().toString());
                    request.setConfirmPassword(repeatPwd.getText().toString());
                    request.setValidateCode(validateCode.getText().toString());
                    mPresenter.emailResetPwd(Message.obtain(this),request);
                }
                break;
            case R.id.check_code_countdown:
                // Ignores taps while a countdown runs, so a new code cannot be requested before
                // the timer ends or is reset.
                if (mCountingDown) {
                    break;
                }
                EmailValidCode code = new EmailValidCode();
                // Unlike the reset path, the email is not checked here; empty or badly formed text
                // is passed on as it is.
                code.setEmail(emailEdit.getText().toString());
                mPresenter.sendMailValidCode(Message.obtain(this),code);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        // A null message throws at once instead of reaching the snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // There are no cases, so every message that reaches this view is ignored.
        switch (message.what) {
            default:
                break;
        }
    }

    @Override
    public ForgetPwdPresenter obtainPresenter() {
        return new ForgetPwdPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    protected void setTheme(){
        // The light status bar is used only with the simple white theme; the current theme is
        // applied in either case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * Needs an action bar to exist, so call it only after attachBar has installed the toolbar.
     */
    protected void enableHome(boolean bool) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(bool);
        actionBar.setDisplayHomeAsUpEnabled(bool);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Stops the shared countdown before closing, so the timer does not keep running after
            // the screen is gone.
            CountDownUtils.stopTimer();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar toolbar){
        // The page title goes into the layout's own heading view, and the action bar's built-in
        // title is hidden.
        if (title != null) {
            title.setText(getTitle());
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        // Replaces the default up arrow with the app's back icon.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the timer and resets the flag and the label, so a new code can
        // be requested at once when the user returns.
        CountDownUtils.stopTimer();
        mCountingDown = false;
        if (countDown != null){
            countDown.setText(getString(R.string.get_check_code));
        }
    }

    /**
     * Starts a 60-second countdown. Each tick writes the value passed to timeRun with an "s"
     * suffix, so 42 becomes "42s", and when the timer finishes the label and flag go back to their
     * idle state.
     */
    public void sendValidCodeSuccess() {
        mCountingDown = true;
        CountDownUtils.startTimer(60, new CountDownUtils.TimerFinishCallBack() {
            @Override
            public void timeFinish() {
                CountDownUtils.stopTimer();
                mCountingDown = false;
                // The callbacks can still fire after the views have been unbound and countDown is
                // null, so each callback checks it before use.
                if (countDown != null){
                    countDown.setText(getString(R.string.get_check_code));
                }
            }
        }, new CountDownUtils.TimerRunCallBack() {
            @Override
            public void timeRun(long time) {
                if (countDown != null){
                    countDown.setText(time+"s");
                }
            }
        });
    }

    public void sendValidCodeError(Throwable ex) {
        // An UnknownHostException shows a generic network-error text; any other error shows its
        // own message. The countdown is then reset so the user can try again.
        if (ex instanceof UnknownHostException){
            ToastTool.instance().showToast(getString(R.string.net_work_error));
        }else {
            ToastTool.instance().showToast(ex.getMessage());
        }
        CountDownUtils.stopTimer();
        mCountingDown = false;
        if (countDown != null){
            countDown.setText(getString(R.string.get_check_code));
        }
    }

    public void emailResetPwdSuccess() {
        // Stops the timer before the screen closes, so it does not outlive the activity.
        CountDownUtils.stopTimer();
        finish();   //重置密码成功，页面返回
    }

    /**
     * Shows the same error text as a failed code send, but then closes the screen rather than
     * keeping it open for another try.
     */
    public void emailResetPwdError(Throwable ex) {
        if (ex instanceof UnknownHostException){
            ToastTool.instance().showToast(getString(R.string.net_work_error));
        }else {
            ToastTool.instance().showToast(ex.getMessage());
        }
        CountDownUtils.stopTimer();
        finish();
    }
}
