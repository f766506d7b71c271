/*
 * Sends the two email registration requests for EmailRegActivity: mailing a verification code and
 * registering the account. Both methods follow the same path. The repository call runs on an io
 * thread and results return on the main thread, where the message is recycled when the call ends.
 * Success shows a toast and calls the activity's success method; failure goes first to the shared
 * RxErrorHandler and then to the activity's error method. The two calls are independent, and the
 * order between them is left to the activity.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.EmailRegRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailRegRequest;
import com.renvotec.goingnews.mvp.model.entity.emaillogin.EmailValidCode;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailRegActivity;
import com.kobais.common.tools.ToastTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * mvp presenter
 */
public class EmailRegPresenter extends BasePresenter<EmailRegRepository> {
    private RxErrorHandler mErrorHandler;

    public EmailRegPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(EmailRegRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void sendMailValidCode(Message message, EmailValidCode emailValidCode) {
        // The message target must be an EmailRegActivity, or this cast throws ClassCastException
        // before the request is sent.
        EmailRegActivity mainView = (EmailRegActivity)message.getTarget();

        // The subscribeOn nearest the source puts the request on io; the later main-thread one
        // keeps doOnSubscribe on the main thread.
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

    public void emailReg(Message message, EmailRegRequest emailRegRequest) {
        // Same target precondition and threading as sendMailValidCode; only the repository call,
        // toast text and activity callbacks differ.
        EmailRegActivity mainView = (EmailRegActivity)message.getTarget();

        mModel.emailReg(emailRegRequest)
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
                        ToastTool.instance().showToast(mainView.getString(R.string.email_reg_success));
                        mainView.emailRegSuccess();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mainView.emailRegError(t);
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
