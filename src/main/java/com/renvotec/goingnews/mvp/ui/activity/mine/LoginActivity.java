/*
 * Login screen offering email/password sign-in, an email login sub-screen and several third-party
 * logins, gated by a terms checkbox. Every click goes to onClick, which lets close, email login
 * and the policy links through while the box is unticked and blocks the rest. Third-party results
 * arrive as events in onGetStickyEvent and go to the presenter. Email results arrive through
 * onActivityResult or emailLoginSuccess. Completion is handled either by the login-state listener
 * attached in onResume and detached in onPause, or by handleEmailLoginSuccess; both set result 23
 * and finish.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.LoginMode;
import com.renvotec.goingnews.app.login.LoginStateInterface;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginRequest;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.umengpush.PushToken;
import com.renvotec.goingnews.mvp.presenter.LoginPresenter;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailLoginActivity;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailRegActivity;
import com.renvotec.goingnews.mvp.ui.activity.email.ForgetPwdActivity;
import com.kobais.common.Tool;
import com.kobais.common.tools.ToastTool;

import java.net.UnknownHostException;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity<LoginPresenter> implements IView {
    @BindView(R.id.login_close)
    ImageButton mClose;
    @BindView(R.id.fm_login_tv_email)
    TextView mLoginEmail;
    @BindView(R.id.fm_login_tv_wechat)
    ImageView mLoginWechat;
    @BindView(R.id.fm_login_tv_qq)
    TextView mLoginQQ;
    @BindView(R.id.fm_login_tv_facebook)
    ImageView mLoginFacebook;
    @BindView(R.id.fm_login_tv_twitter)
    TextView mLoginTwitter;
    @BindView(R.id.fm_login_tv_sina)
    TextView mLoginSina;
    @BindView(R.id.reg_btn)
    TextView mRegBtn;
    @BindView(R.id.login_law_cb)
    CheckBox mCheckBox;
    @BindView(R.id.show_private_policy)
    TextView mShowPrivatePolicy;
    @BindView(R.id.show_user_policy)
    TextView mShowUserPolicy;
    @BindView(R.id.cn_policy_rl)
    LinearLayout mCNPolicyRL;
    @BindView(R.id.show_private_policy_cn)
    TextView mShowPrivatePolicyCN;
    @BindView(R.id.show_user_policy_cn)
    TextView mShowUserPolicyCN;
    @BindView(R.id.email_edit) EditText emailEdit;
    @BindView(R.id.pwd_edit) EditText password;
    @BindView(R.id.forget_pwd_btn) TextView forgetPwd;
    @BindView(R.id.login_btn) TextView loginBtn;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Underlines the two fixed-text policy links with HTML <u> markup.
        mShowUserPolicyCN.setText(Html.fromHtml("<u>"+"用户协议" +"</u>"));
        mShowPrivatePolicyCN.setText(Html.fromHtml("<u>"+"隐私政策" + "</u>"));

        // This second policy row is shown only when the app is not the isSubVersionForGoogle
        // variant and the language ID is not "2". Its links always open the documents for ID "2".
        if(!GoingNewsApplication.getApplication().isSubVersionForGoogle() && !"2".equals(LanguageKeeper.getLanguageID(this))){
            mCNPolicyRL.setVisibility(View.VISIBLE);
        }else{
            mCNPolicyRL.setVisibility(View.GONE);
        }
        initClickAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener is attached on every resume and kept in the field, so onPause can detach
        // the same instance. On a true update it uploads the push token when user info is present,
        // then returns result 23 and closes.
        UserManager.getInstance().attach(loginStateInterface = new LoginStateInterface() {
            @Override
            public void update(boolean isLogin) {
                if (isLogin) {
                    ThirdPlatformUser userInfo = UserManager.getInstance().getInfoData();
                    if(userInfo != null){
                        uploadPushToken(userInfo.getUserId());
                    }
                    setResult(23);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserManager.getInstance().detach(loginStateInterface);
        loginStateInterface = null;
    }

    /**
     * Holds the listener between onResume and onPause; it is null while paused.
     */
    LoginStateInterface loginStateInterface;

    /**
     * 初始化点击监听
     */
    private void initClickAction() {
        // Every clickable view routes to this activity's onClick, which dispatches on view id.
        setOnClickListener(mShowUserPolicy);
        setOnClickListener(mShowPrivatePolicy);
        setOnClickListener(mShowUserPolicyCN);
        setOnClickListener(mShowPrivatePolicyCN);
        setOnClickListener(mClose);
        setOnClickListener(mLoginEmail);
        setOnClickListener(mLoginWechat);
        setOnClickListener(mLoginQQ);
        setOnClickListener(mLoginFacebook);
        setOnClickListener(mLoginTwitter);
        setOnClickListener(mLoginSina);
        setOnClickListener(mRegBtn);
        setOnClickListener(mCheckBox);
        setOnClickListener(forgetPwd);
        setOnClickListener(loginBtn);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close works whether or not the terms box is ticked.
        if (i == R.id.login_close) {
            finish();
            return;
        }

        // With the box unticked, only email login and the four policy links go on; any other click
        // shows the terms prompt for 1000 ms and stops. A CheckBox toggles before its listener
        // runs, so unticking the box itself shows the prompt, while ticking it reaches the switch
        // and matches no case.
        if (!mCheckBox.isChecked()) {
            if (v.getId() == R.id.fm_login_tv_email
                    || v.getId() == R.id.show_user_policy
                    || v.getId() == R.id.show_private_policy
                    || v.getId() == R.id.show_user_policy_cn
                    || v.getId() == R.id.show_private_policy_cn) {
            } else {
                getMsgDialog().showOK(R.string.login_law_text_message, true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMsgDialog().dismiss();
                    }
                }, 1000);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.show_user_policy: //用户协议
                ActivityUtils.showUserPolicyWebView(this, LanguageKeeper.getLanguageID(this));
                break;
            case R.id.show_private_policy: //隐私声明
                ActivityUtils.showPrivacyPolicyWebView(this, LanguageKeeper.getLanguageID(this));
                break;
            case R.id.show_user_policy_cn:
                ActivityUtils.showUserPolicyWebView(this, "2");
                break;
            case R.id.show_private_policy_cn:
                ActivityUtils.showPrivacyPolicyWebView(this, "2");
                break;
            case R.id.fm_login_tv_email: //邮箱登录
                Intent intent = new Intent();
                intent.setClass(this, EmailLoginActivity.class);
                // Request code 1000 is matched in onActivityResult together with result code 1200.
                startActivityForResult(intent, 1000);
                break;
            case R.id.fm_login_tv_wechat: //微信登录
                // Each third-party branch starts the login only if the client app is installed;
                // otherwise it shows a toast and returns. After starting, the waiting dialog is
                // shown unless a dialog is already showing. The four branches below repeat this
                // pattern.
                if (Tool.apk().isAppWeChatAvailable()) {
                    UserManager.getInstance().login(LoginMode.WECHAT, this);
                } else {
                    Tool.toast().showToast(R.string.app_not_installed);
                    return;
                }
                if(getMsgDialog().isShowing()){
                    return;
                }
                getMsgDialog().showWaiting(R.string.logining, false);
                break;
            case R.id.fm_login_tv_qq: //QQ登录
                if (Tool.apk().isAppQQClientAvailable()) {
                    UserManager.getInstance().login(LoginMode.QQ, this);
                } else {
                    Tool.toast().showToast(R.string.app_not_installed);
                    return;
                }
                if(getMsgDialog().isShowing()){
                    return;
                }
                getMsgDialog().showWaiting(R.string.logining, false);
                break;
            case R.id.fm_login_tv_facebook: //Facebook登录
                if (Tool.apk().isAppFaceBookAvailable()) {
                    UserManager.getInstance().login(LoginMode.FACEBOOK, this);
                } else {
                    Tool.toast().showToast(R.string.app_not_installed);
                    return;
                }
                if(getMsgDialog().isShowing()){
                    return;
                }
                getMsgDialog().showWaiting(R.string.logining, false);
                break;
            case R.id.fm_login_tv_twitter: //Twitter登录
                if (Tool.apk().isAppTwitterAvailable()) {
                    UserManager.getInstance().login(LoginMode.TWITTER, this);
                } else {
                    Tool.toast().showToast(R.string.app_not_installed);
                    return;
                }
                if(getMsgDialog().isShowing()){
                    return;
                }
                getMsgDialog().showWaiting(R.string.logining, false);
                break;
            case R.id.fm_login_tv_sina: //新浪微博登录
                if (Tool.apk().isAppWeiBoAvailable()) {
                    UserManager.getInstance().login(LoginMode.SINA, this);
                } else {
                    Tool.toast().showToast(R.string.app_not_installed);
                    return;
                }
                if(getMsgDialog().isShowing()){
                    return;
                }
                getMsgDialog().showWaiting(R.string.logining, false);
                break;
            case R.id.reg_btn:
                Intent regEmailIntent = new Intent();
                regEmailIntent.setClass(this, EmailRegActivity.class);
                startActivity(regEmailIntent);
                break;
            case R.id.forget_pwd_btn: {
                Intent forgetPwdIntent = new Intent();
                forgetPwdIntent.setClass(this, ForgetPwdActivity.class);
                startActivity(forgetPwdIntent);
            }
            break;
            case R.id.login_btn: {
                // Checks run in a fixed order: email not empty, email format, password not empty,
                // password pattern. The first failure shows its message and stops.
                if(TextUtils.isEmpty(emailEdit.getText().toString())){
                    getMsgDialog().showOK(R.string.email_not_empty, true);
                    return;
                }
                if(!CommonUtils.emailFormat(emailEdit.getText().toString())){
                    getMsgDialog().showOK(R.string.input_valid_email, true);
                    return;
                }
                if(TextUtils.isEmpty(password.getText().toString())){
                    getMsgDialog().showOK(R.string.password_not_empty, true);
                    return;
                }
                // The password must be 6 to 20 ASCII letters or digits. "abc123" passes; "abc12"
                // (5 characters) and "abc 123" (contains a space) fail.
                if(!password.getText().toString().matches("^[a-zA-Z0-9]{6,20}+$")){
                    getMsgDialog().showOK(R.string.password_latest_6, true);
                    return;
                }
                EmailLoginRequest request = new EmailLoginRequest();
                request.setEmail(emailEdit.getText().toString());
                request.setPassword(password.getText().toString());
                mPresenter.emailLogin(Message.obtain(this), request);
            }
            break;
        }
    }

    /**
     * Receives third-party login results posted on the main thread with tag third_login_event_tag.
     * Any open dialog is closed first. An event whose timestamp equals the last one stored on the
     * application is then ignored, so a repeated delivery is handled only once.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "third_login_event_tag")
    public void onGetStickyEvent(MessageWrap messageWrap) {
        if(getMsgDialog().isShowing()){
            getMsgDialog().dismiss();
        }
        if(GoingNewsApplication.getApplication().getEventTimeMillis() == messageWrap.getEventTimeMillis()){
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());
        if (messageWrap != null) {
            // 6000 means success and carries a ThirdPlatformUser, which marks the user logged in
            // and is passed to the presenter. 6001 and 6002 mark the user logged out and show a
            // failure or cancel toast. Other codes are ignored.
            switch (messageWrap.getMessage()) {
                case 6000:
                    if (messageWrap.getParam() instanceof ThirdPlatformUser) {
                        UserManager.getInstance().setLogin(true);
                        ThirdPlatformUser userInfo = (ThirdPlatformUser) messageWrap.getParam();
                        mPresenter.login(Message.obtain(this), userInfo);
                    }
                    break;
                case 6001:
                    UserManager.getInstance().setLogin(false);
                    ToastTool.instance().showToast(R.string.login_fail);
                    break;
                case 6002:
                    UserManager.getInstance().setLogin(false);
                    ToastTool.instance().showToast(R.string.login_cancel);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public LoginPresenter obtainPresenter() {
        return new LoginPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message throws before any snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the email login screen's reply: request 1000, result 1200, and an
        // "email_login_user_info" extra that is an EmailLoginInfo. Any other result is ignored.
        if (requestCode == 1000 && resultCode == 1200 && data != null && data.getSerializableExtra("email_login_user_info") instanceof EmailLoginInfo) {
            handleEmailLoginSuccess((EmailLoginInfo) data.getSerializableExtra("email_login_user_info"));
        }
    }

    /**
     * Handles success reported outside the activity-result path; it uses the same
     * handleEmailLoginSuccess.
     */
    public void emailLoginSuccess(EmailLoginInfo userInfo) {
        handleEmailLoginSuccess(userInfo);
    }

    /**
     * An unknown-host failure shows the generic network error; any other failure shows the
     * exception's own message.
     */
    public void emailLoginError(Throwable t) {
        if (t instanceof UnknownHostException) {
            ToastTool.instance().showToast(getString(R.string.net_work_error));
        } else {
            ToastTool.instance().showToast(t.getMessage());
        }
    }

    /**
     * Copies nickname, user ID, signature, token and client type into a ThirdPlatformUser and
     * marks the user logged in. It then records the state with mode EMAIL and closes with result
     * 23, the same code the login-state listener uses.
     */
    private void handleEmailLoginSuccess(EmailLoginInfo userInfo) {
        ThirdPlatformUser data = new ThirdPlatformUser();
        data.setNickname(userInfo.getNickname());
        data.setUserId(userInfo.getUserId());
        data.setUserSig(userInfo.getUserSig());
        data.setToken(userInfo.getToken());
        data.setClientType(userInfo.getClientType());
        UserManager.getInstance().setLogin(true);
        LoginMode loginMode = LoginMode.EMAIL;
        UserManager.getInstance().updateLoginState(true, loginMode, data);
        setResult(23);
        finish();
    }

    /**
     * Sends the device push token with the OS release, platform "android", status 1 and the user
     * ID. It does this only when the activity has an intent and the application holds a token.
     */
    private void uploadPushToken(String userId){
        Intent intent = getIntent();
        String pushToken = GoingNewsApplication.getApplication().getUmengDeviceToken();
        if(intent != null && pushToken != null){
            String language = null;
            // Language IDs "1" to "5" map to Italian, Chinese, English, German and French; any
            // other ID leaves the language null.
            if("1".equals(LanguageKeeper.getLanguageID(this))){
                language = "Italian";
            }else if("2".equals(LanguageKeeper.getLanguageID(this))){
                language = "Chinese";
            }else if("3".equals(LanguageKeeper.getLanguageID(this))){
                language = "English";
            }else if("4".equals(LanguageKeeper.getLanguageID(this))){
                language = "German";
            }else if("5".equals(LanguageKeeper.getLanguageID(this))){
                language = "French";
            }
            PushToken token = new PushToken();
            token.setOsVersion(Build.VERSION.RELEASE);
            token.setPushToken(pushToken);
            token.setLanguage(language);
            token.setPlatform("android");
            token.setStatus(1);
            token.setUserId(userId);
            mPresenter.addPushToken(token);
        }
    }
}
