/*
 * Runs the login screen's requests: third-party login, email login and push-token registration,
 * each on the io scheduler with results handled on the main thread. Third-party login only updates
 * the shared UserManager state. Email login reports to the LoginActivity taken from the message's
 * target and recycles the message when done. A helper also signs the user into the room kit with a
 * given id and signature.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.text.TextUtils;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.LoginMode;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.model.LoginRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginRequest;
import com.renvotec.goingnews.mvp.model.entity.umengpush.PushToken;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;
import com.kobais.common.tools.ToastTool;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKit;
import com.tencent.cloud.tuikit.roomkit.utils.UserModel;
import com.tencent.cloud.tuikit.roomkit.utils.UserModelManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * function：登录接口
 */
public class LoginPresenter extends BasePresenter<LoginRepository> {

    // TUIRoomKit SDKAppID placeholder
    private static final int SDK_APP_ID = 0;

    /**
     * Passed to every ErrorHandleSubscriber and cleared in onDestroy.
     */
    private RxErrorHandler mErrorHandler;

    public LoginPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(LoginRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Success marks the user logged in, with a mode derived from the returned platform; failure
     * marks the user logged out. The view itself is not notified here.
     */
    public void login(Message msg, ThirdPlatformUser thirdPlatformUserObj) {
        LoginActivity mainView = (LoginActivity) msg.getTarget();
        mModel.login(thirdPlatformUserObj)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<ThirdPlatformUser>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        UserManager.getInstance().setLogin(false);
                    }

                    @Override
                    public void onNext(ThirdPlatformUser thirdPlatformUser) {
                        // Any platform other than the one matched below stays LoginMode.NONE.
                        LoginMode loginMode = LoginMode.NONE;
                        if ("wechat".equals(thirdPlatformUser.getPlatform())) {
                            loginMode = LoginMode.WECHAT;
                        }
                        UserManager.getInstance().updateLoginState(true, loginMode, thirdPlatformUser);
                    }
                });
    }


    /**
     * Writes the id and signature into the shared room-kit user model, then logs in with
     * SDK_APP_ID using those same values, so the shared model is changed as a side effect.
     */
    private void tuiroomLogin(String userName, String userId,String userSig, LoginActivity mainView) {
        UserModel userModel = UserModelManager.getInstance().getUserModel();
        TextUtils.isEmpty(userName);
        userModel.userId = userId;
        userModel.userSig = userSig;
        TUIRoomKit.sharedInstance(mainView).login(
                SDK_APP_ID, userModel.userId, userModel.userSig);
    }

    /**
     * The target must be a LoginActivity, since it is cast before the request. The message is
     * recycled once the request ends, on success or error.
     */
    public void emailLogin(Message msg, EmailLoginRequest loginRequest) {
        LoginActivity mainView = (LoginActivity) msg.getTarget();
        mModel.emailLogin(loginRequest)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> msg.recycle())
                .subscribe(new ErrorHandleSubscriber<BaseResponse<EmailLoginInfo>>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        // The error goes to the shared handler first and then to the screen.
                        super.onError(t);
                        mainView.emailLoginError(t);
                    }

                    @Override
                    public void onNext(BaseResponse<EmailLoginInfo> baseResponse) {
                        int code = baseResponse.getCode();
                        // Shows the success toast and then hands the login data to the screen.
                        ToastTool.instance().showToast(mainView.getString(R.string.login_success));
                        mainView.emailLoginSuccess(baseResponse.getData());
                        EmailLoginInfo loginInfo = baseResponse.getData();
                    }
                });
    }

    /**
     * Registers the push token without touching any view; only failures are handled, by the shared
     * error handler.
     */
    public void addPushToken(PushToken pushToken) {
        mModel.addPushToken(pushToken)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the parent's cleanup; unlike the list presenter, this class has no method
        // to restore it.
        this.mErrorHandler = null;
    }
}
