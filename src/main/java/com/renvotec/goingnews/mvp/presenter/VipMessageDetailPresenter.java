/*
 * Loads three kinds of VIP message detail by message id, submits feedback on an estimate message,
 * and schedules a delayed dialog-close signal. Each result goes to the view carried by the
 * incoming Message. Every network request runs on the IO scheduler, registers its disposable with
 * the base presenter through addDispose, and delivers its result on the Android main thread.
 * Results reach the screen only when the Message target is a VipMessageDetailActivity; any other
 * target receives nothing. Only the share-article request also keeps its result in
 * mVipMessageInfo, which getVipMessageInfo exposes.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.VipMessageDetailRepository;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageFeedbackRequest;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipMessageDetailActivity;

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

public class VipMessageDetailPresenter extends BasePresenter<VipMessageDetailRepository> {

    /**
     * The constructor sets this from the AppComponent, and field injection then overwrites it; the
     * factory performs that injection right after construction. onDestroy sets it back to null.
     */
    @Inject
    RxErrorHandler mErrorHandler;

    /**
     * Written only inside an onNext callback, which observeOn(mainThread) places on the main
     * thread.
     */
    private VipMessageInfo mVipMessageInfo;

    /**
     * Returns null until a share-article detail has arrived. Base and estimate results are never
     * stored here.
     */
    public VipMessageInfo getVipMessageInfo(){
        return mVipMessageInfo;
    }

    /**
     * Creates the repository through the app's repository manager, so mModel is ready for every
     * request method once construction returns.
     */
    @Inject
    public VipMessageDetailPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(VipMessageDetailRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Fetches the base detail for vipMessageInfo's id and passes it to updateBaseMessageUI.
     * vipMessageInfo must be non-null, and only its id is read.
     */
    public void requestVipBaseMessageDetail(final Message message, final VipMessageInfo vipMessageInfo) {

        // The target is read once, up front, so the callbacks that run later on the main thread
        // keep the same view reference.
        final IView view = message.getTarget();

        // The first subscribeOn puts the network call on the IO scheduler. The second subscribeOn
        // makes doOnSubscribe run on the main thread, so addDispose registers the subscription
        // with the base presenter there.
        mModel.getVipBaseMessageDetail(vipMessageInfo.getId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<VipMessageInfo>(mErrorHandler) {
                    @Override
                    public void onNext(VipMessageInfo vipMessageInfo) {
                        // A target of any other type drops the result silently: the request still
                        // completes, but nothing is shown.
                        if(view instanceof VipMessageDetailActivity){
                            ((VipMessageDetailActivity)view).updateBaseMessageUI(vipMessageInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError hands the failure to the shared RxErrorHandler. Unlike
                        // applyVipEstimateMessage, this method gives the view no separate failure
                        // callback.
                        super.onError(t);

                    }
                });
    }

    /**
     * Same flow as the base request, but it fetches the estimate detail and routes it to
     * updateEstimateMessageUI. A successful feedback submission refreshes the screen through that
     * same method.
     */
    public void requestVipEstimateMessageDetail(final Message message, final VipMessageInfo vipMessageInfo) {

        final IView view = message.getTarget();

        mModel.getVipEstimateMessageDetail(vipMessageInfo.getId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<VipMessageInfo>(mErrorHandler) {
                    @Override
                    public void onNext(VipMessageInfo vipMessageInfo) {
                        if(view instanceof VipMessageDetailActivity){
                            ((VipMessageDetailActivity)view).updateEstimateMessageUI(vipMessageInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }
                });
    }


    /**
     * Same flow again for the share-article detail, with one extra step that caches the result.
     */
    public void requestVipShareArticleDetail(final Message message, final VipMessageInfo vipMessageInfo) {
        final IView view = message.getTarget();

        mModel.getVipShareArticleDetail(vipMessageInfo.getId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<VipMessageInfo>(mErrorHandler) {
                    @Override
                    public void onNext(VipMessageInfo vipMessageInfo) {
                        // Stored before the instanceof check, so getVipMessageInfo returns the
                        // latest detail even when the target is not the detail activity.
                        mVipMessageInfo = vipMessageInfo;
                        if(view instanceof VipMessageDetailActivity){
                            ((VipMessageDetailActivity)view).updateShareArticleUI(vipMessageInfo);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }
                });
    }

    /**
     * 提交vip评价消息的反馈
     * @param message
     * @param vipMessageFeedbackRequest
     */
    public void applyVipEstimateMessage(final Message message, final VipMessageFeedbackRequest vipMessageFeedbackRequest) {

        final IView view = message.getTarget();

        mModel.applyVipEstimateMessage(vipMessageFeedbackRequest)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<VipMessageInfo>(mErrorHandler) {
                    @Override
                    public void onNext(VipMessageInfo vipMessageInfo) {
                        Timber.i("vip apply success!!");
                        // Only a non-null result refreshes the estimate UI, while the success log
                        // line is written either way.
                        if(vipMessageInfo != null){
                            if(view instanceof VipMessageDetailActivity){
                                ((VipMessageDetailActivity)view).updateEstimateMessageUI(vipMessageInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // After the shared handler has processed the error, the activity's
                        // handleEstimateMessageFailed is called as well. This is the one request
                        // in the class that reports failure to the view.
                        if(view instanceof VipMessageDetailActivity){
                            ((VipMessageDetailActivity)view).handleEstimateMessageFailed();
                        }

                    }
                });
    }


    /**
     * 延迟隐藏消息弹窗
     * @param message
     */
    public void delayHideMsgDialog(final Message message) {

        // Read up front because doFinally below recycles message once the timer ends or is
        // disposed.
        final IView view = message.getTarget();

        // Emits a single tick after one second and then completes. The tick is ignored, and the
        // work happens in onComplete.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.recycle())
                .subscribe(new Observer<Long>() {
                    // Left empty because doOnSubscribe above already registers the disposable
                    // through addDispose.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Runs on the main thread one second after subscription and sends a newly
                    // obtained Message with what 2001 to the view. If the timer is disposed first,
                    // this call is skipped, but doFinally still recycles the original message.
                    @Override
                    public void onComplete() {
                        Message msg = Message.obtain();
                        msg.what = 2001;
                        view.handleMessage(msg);
                    }
                });
    }


    /**
     * Runs the base presenter's cleanup, then drops the error handler reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
