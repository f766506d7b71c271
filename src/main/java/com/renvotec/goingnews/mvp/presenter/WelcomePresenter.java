/*
 * Loads the app configuration for one language and reports the outcome to the view that sent the
 * request, using Message codes: what 5 with the config as obj when a config with a layout arrives,
 * and what 10 otherwise. The network request runs first. If it fails, the network is flagged as
 * poor and the cached config is read instead, and a usable cached config is also stored on the
 * application object. Each subscription is registered with addDispose so it can be disposed along
 * with the presenter. The incoming message is recycled once the network stream ends.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.mvp.model.WelcomeRepository;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.SPUtils;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class WelcomePresenter extends BasePresenter<WelcomeRepository> {
    /**
     * Taken from the app component and handed to every ErrorHandleSubscriber; it is set to null in
     * onDestroy.
     */
    private RxErrorHandler mErrorHandler;

    public WelcomePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(WelcomeRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void requestAppConfigInfo(Message msg, final String language) {
        // The target is read here, before the chain starts, because msg is recycled in doFinally
        // while the callbacks below still need the view.
        final IView view = msg.getTarget();
        // The first subscribeOn runs the request on the io scheduler. The later
        // subscribeOn(mainThread) makes doOnSubscribe run on the main thread. observeOn delivers
        // results on the main thread.
        mModel.getAppConfigInfo(10, language, 8083, 21)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after the subscriber has handled the terminal event, or on disposal, so
                    // the request message is recycled exactly once for either outcome.
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<AppConfigInfo>(mErrorHandler) {
                    @Override
                    public void onNext(AppConfigInfo appConfigInfo) {
                        // A successful result is passed on only when it has a layout. Otherwise
                        // the view gets what 10 with no obj.
                        Message msg = Message.obtain();
                        if (appConfigInfo != null && appConfigInfo.getLayout() != null) {
                            msg.what = 5;
                            msg.obj = appConfigInfo;
                        } else {
                            msg.what = 10;
                        }
                        view.handleMessage(msg);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The handler reports the error before the fallback starts.
                        super.onError(t);
                        // The flag is set before the cache is read, so it is recorded even if the
                        // fallback later succeeds.
                        SPUtils.setNetworkNoGood(true);

                        // Fall back to the cached config when the request fails
                        mModel.getCacheAppConfigInfo(language)
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> addDispose(disposable))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ErrorHandleSubscriber<AppConfigInfo>(mErrorHandler) {
                                    @Override
                                    public void onNext(AppConfigInfo appConfigInfo) {
                                        Message msg = Message.obtain();
                                        if (appConfigInfo != null && appConfigInfo.getLayout() != null) {
                                            // Only this cache path stores the config on the
                                            // application; the network success path above only
                                            // passes it to the view.
                                            GoingNewsApplication.getApplication().setAppConfigInfo(appConfigInfo);
                                            msg.what = 5;
                                            msg.obj = appConfigInfo;
                                        } else {
                                            msg.what = 10;
                                        }
                                        view.handleMessage(msg);
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        // A failed cache read still sends what 10, so the view
                                        // gets a reply on every path.
                                        super.onError(t);
                                        Message msg = Message.obtain();
                                        msg.what = 10;
                                        view.handleMessage(msg);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy; any subscriber built after this point would receive a null handler.
        this.mErrorHandler = null;
    }

}
