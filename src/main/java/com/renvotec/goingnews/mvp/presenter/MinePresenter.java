/*
 * Runs the logic of the Mine screen: it reports and clears the app cache, deletes the user
 * account, fetches update info and sends a delayed message for the dialog. Timer steps and server
 * replies reach the view as Message objects with what codes 2000 (cache cleared), 2001 (one second
 * after delayHideMsgDialog) and 2002 (update info). Account deletion instead calls MineFragment
 * directly. Every subscription is registered through addDispose, and onDestroy both drops the
 * error handler and disposes those subscriptions.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.AppCacheUtils;
import com.renvotec.goingnews.app.utils.FormatUtils;
import com.renvotec.goingnews.mvp.model.MineRepository;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.ui.fragment.mine.MineFragment;
import com.kobais.common.Tool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class MinePresenter extends BasePresenter<MineRepository> {
    private RxErrorHandler mErrorHandler;

    public MinePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MineRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Total cache size of the application, formatted for display by FormatUtils.
     */
    public String getCache() {
        String cacheSize = FormatUtils.getFormatSize(AppCacheUtils.getTotalCacheSize(GoingNewsApplication.getApplication()));
        return cacheSize;
    }

    /**
     * Clears the cache as soon as the timer is subscribed, then sends what = 2000 to the view one
     * second later. The incoming message is not recycled here.
     */
    public void clearCache(Message message) {
        IView iView = message.getTarget();
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs at subscription time on the calling thread, before the timer
                        // starts, so the clearing happens synchronously inside clearCache.
                        AppCacheUtils.clearCache(GoingNewsApplication.getApplication());
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Observable.timer emits once and then completes, so this runs once, one
                        // second after the call, on the main thread.
                        Message msg = Message.obtain();
                        msg.what = 2000;
                        iView.handleMessage(msg);
                    }
                });
    }

    /**
     * Sends what = 2001 to the view one second after the call, and recycles the incoming message
     * when the timer ends.
     */
    public void delayHideMsgDialog(Message message) {
        IView iView = message.getTarget();
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.recycle();
                })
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
                        Message msg = Message.obtain();
                        msg.what = 2001;
                        iView.handleMessage(msg);
                    }
                });

    }

    /**
     * Asks the server to delete the account. On success a MineFragment target is updated first,
     * then the local user is logged out and a success toast is shown. A failure goes to the global
     * error handler and then shows a failure toast.
     */
    public void deleteUser(Message message) {
        IView iView = message.getTarget();
        mModel.deleteUser()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<Object>(mErrorHandler) {
                    @Override
                    public void onNext(Object o) {
                        if (iView instanceof MineFragment) {
                            ((MineFragment) iView).deleteUser();
                        }
                        UserManager.getInstance().logout();
                        Tool.toast().showToast(R.string.delete_user_success);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Tool.toast().showToast(R.string.delete_user_fail);
                    }
                });
    }


    /**
     * Fetches upgrade-version info with fixed numeric arguments and sends a non-null result to the
     * view as what = 2002; a null result sends nothing. The incoming message is recycled when the
     * request ends.
     */
    public void requestAppConfigInfo(Message msg) {
        IView iView = msg.getTarget();
        mModel.getUpgradeVersion(10, 8083, 21)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<UpdateInfo>(mErrorHandler) {
                    @Override
                    public void onNext(UpdateInfo updateInfo) {
                        if (updateInfo == null) {
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = 2002;
                        message.obj = updateInfo;
                        iView.handleMessage(message);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
        // Disposes the subscriptions registered through addDispose, so pending timers and requests
        // stop delivering to the view.
        this.unDispose();
    }

}
