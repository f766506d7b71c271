/*
 * Drives a VipWaitingActivity by loading the current user's VIP queue data and cancelling that
 * user's queue entry. It also sends a caller-chosen message code to the view after a one-second
 * delay. Both network calls are keyed by the user id from UserManager, run on the IO scheduler,
 * register their disposables through addDispose on the main thread, and answer on the main thread.
 * Results reach the UI only when the Message target is a VipWaitingActivity.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.model.VipWaitingRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueueData;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipWaitingActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import timber.log.Timber;

public class VipWaitingPresenter extends BasePresenter<VipWaitingRepository> {

    /**
     * The constructor assigns this from the AppComponent, and field injection assigns it again
     * right after; onDestroy clears it.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    @Inject
    public VipWaitingPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(VipWaitingRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * 请求vip排队列表
     * @param message
     */
    public void requestVipQueueData(final Message message) {
        final IView view = message.getTarget();

        // Without user info the method returns before any request, and the view receives no
        // callback at all.
        if(UserManager.getInstance().getInfoData() == null){
            return;
        }

        // The second subscribeOn keeps doOnSubscribe, and so addDispose, on the main thread, while
        // the request itself runs on the IO scheduler.
        mModel.getVipQueueData(UserManager.getInstance().getInfoData().getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<VipQueueData>(mErrorHandler) {
                    @Override
                    public void onNext(VipQueueData vipQueueData) {

                        // The queue number and wait minutes are logged before any UI update, even
                        // when the target is not the waiting activity.
                        Timber.i("vip num :"+vipQueueData.getNum()+" wait time:"+vipQueueData.getWaiteMinute());

                        if(view instanceof VipWaitingActivity){
                            ((VipWaitingActivity) view).updateUI(vipQueueData);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }


    /**
     * 取消vip申请排队列表
     * @param message
     */
    public void cancelVipQueueData(final Message message) {
        final IView view = message.getTarget();

        // Same guard as the queue request: with no user info there is no cancel request and no
        // success or failure callback.
        if(UserManager.getInstance().getInfoData() == null){
            return;
        }

        mModel.cancelVipQueue(UserManager.getInstance().getInfoData().getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                        if(view instanceof VipWaitingActivity){
                            ((VipWaitingActivity) view).cancelVipQueueSuccess(baseResponse);
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // After the shared error handling, the activity is told the cancel failed.
                        // A target of another type gets only the shared handling.
                        if(view instanceof VipWaitingActivity){
                            ((VipWaitingActivity) view).cancelVipQueueFailed();
                        }

                    }
                });
    }

    /**
     * 延迟隐藏对话框
     * @param message
     * @param msgType
     */
    public void delayHideMsgDialog(final Message message, final int msgType) {

        // Read before the timer starts because doFinally recycles message when the timer completes
        // or is disposed.
        final IView view = message.getTarget();

        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.recycle())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // msgType becomes the what of a newly obtained Message. Passing 2001, for
                        // example, sends the same code the other two presenters use as a fixed
                        // value.
                        Message msg = Message.obtain();
                        msg.what = msgType;
                        view.handleMessage(msg);
                    }
                });
    }

    /**
     * Base cleanup runs first; then the error handler reference is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
