/*
 * Signs a user in by email, then logs the same user into the TUILogin chat SDK. emailLogin sends
 * the request on an io thread and, on the main thread, shows a toast, hands the login data to
 * EmailLoginActivity, and starts chat login with the returned user id and signature. Once chat
 * login succeeds, the returned nickname is set as the user's profile nickname through
 * V2TIMManager. Chat failures are only logged. Errors from the email request go to the shared
 * RxErrorHandler and then to the activity.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.EmailLoginRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginInfo;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailLoginRequest;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailLoginActivity;
import com.kobais.common.tools.ToastTool;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import timber.log.Timber;

public class EmailLoginPresenter extends BasePresenter<EmailLoginRepository> {
    private RxErrorHandler mErrorHandler;

    public EmailLoginPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(EmailLoginRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void emailLogin(Message message, EmailLoginRequest emailLoginRequest) {
        // The message target must be an EmailLoginActivity, or this cast throws ClassCastException
        // before any request is made.
        EmailLoginActivity mainView = (EmailLoginActivity)message.getTarget();
        // The request runs on io because that subscribeOn is nearest the source, while
        // doOnSubscribe runs on the main thread. The message is recycled when the request ends,
        // whether it succeeded or failed.
        mModel.emailLogin(emailLoginRequest)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);   // 订阅开始之前调用,把Disposable放入容器中统一管理
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse<EmailLoginInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse<EmailLoginInfo> emailLoginInfo) {
                        int code = emailLoginInfo.getCode();
                        ToastTool.instance().showToast(mainView.getString(R.string.login_success));
                        // The activity is told of success before chat login starts, so it does not
                        // wait for the chat SDK result.
                        mainView.emailLoginSuccess(emailLoginInfo.getData());
                        EmailLoginInfo data = emailLoginInfo.getData();
                        // Chat login uses the user id and signature taken from the same response
                        // data the activity received.
                        TUILogin.login(data.getUserId(), data.getUserSig(),new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                Timber.i("TUILogin login failed : desc = " + desc);
                            }

                            @Override
                            public void onSuccess() {
                                Timber.i("TUILogin login success !!!");
                                // 设置昵称
                                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                // 推送昵称字段
                                v2TIMUserFullInfo.setNickname(data.getNickname());
                                // The nickname is pushed only after chat login succeeds, and a
                                // failure of this call is silently ignored.
                                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Timber.i("TUILogin V2TIMManager setSelfInfo success !!!");
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // After the base handler reports the error, the activity receives the same
                        // Throwable.
                        mainView.emailLoginError(t);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The error handler is dropped on destroy, and this presenter has no method that restores
        // it.
        this.mErrorHandler = null;
    }
}
