/*
 * Handles password reset by email for ForgetPwdActivity: mailing a verification code, then
 * submitting the reset request. Each method sends its repository call on an io thread and handles
 * the result on the main thread, recycling the message when the call ends. Success shows a toast
 * and calls the activity's success method. Failure is passed to the shared RxErrorHandler and then
 * to the activity's error method. Neither method checks the other's outcome, so the activity
 * decides when to submit the reset.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.ForgetPwdRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailResetPwdRequest;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailValidCode;
import com.renvotec.goingnews.mvp.ui.activity.email.ForgetPwdActivity;
import com.kobais.common.tools.ToastTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdRepository> {
    private RxErrorHandler mErrorHandler;

    public ForgetPwdPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ForgetPwdRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void sendMailValidCode(Message message, EmailValidCode emailValidCode) {
        // The message target must be a ForgetPwdActivity, or this cast throws ClassCastException
        // before the request is sent.
        ForgetPwdActivity mainView = (ForgetPwdActivity)message.getTarget();

        // The subscribeOn nearest the source runs the request on io, while the main-thread one
        // makes doOnSubscribe run on the main thread.
        mModel.sendMailValidCode(emailValidCode)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);   // 订阅开始之前调用,把Disposable放入容器中统一管理
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int code = baseResponse.getCode();
                        ToastTool.instance().showToast(mainView.getString(R.string.check_code_send_success));
                        // The activity is notified only after the toast has been shown.
                        mainView.sendValidCodeSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The activity receives the same Throwable after the base handler has
                        // reported it.
                        mainView.sendValidCodeError(t);
                    }
                });
    }

    public void emailResetPwd(Message message, EmailResetPwdRequest emailResetPwdRequest) {
        // Same target precondition and threading as sendMailValidCode; only the repository call,
        // toast text and activity callbacks differ.
        ForgetPwdActivity mainView = (ForgetPwdActivity)message.getTarget();

        mModel.emailResetPwd(emailResetPwdRequest)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);   // 订阅开始之前调用,把Disposable放入容器中统一管理
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int code = baseResponse.getCode();
                        ToastTool.instance().showToast(mainView.getString(R.string.reset_pwd_success));
                        mainView.emailResetPwdSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A failed reset reaches the activity only through emailResetPwdError,
                        // with no toast from this presenter.
                        mainView.emailResetPwdError(t);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The error handler is dropped on destroy, and this presenter does not restore it.
        this.mErrorHandler = null;
    }
}
