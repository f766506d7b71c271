/*
 * Fetches the app configuration for a chosen language and reports it to the view through messages,
 * with a cached copy as a fallback. A successful non-null response goes out as a message with what
 * 3 that carries the config. On a network error the presenter flags a poor network in shared
 * preferences and reads the cached config. The view gets a message with what 4 only when that
 * cached config is null or has no layout.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.SelectLanguageRepository;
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

public class SelectLanguagePresenter extends BasePresenter<SelectLanguageRepository> {
    private RxErrorHandler mErrorHandler;

    public SelectLanguagePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(SelectLanguageRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void requestAppConfigInfo(final Message msg, final String languageId) {
        // The target is captured up front because msg is recycled in doFinally, while the
        // callbacks and the cache fallback still need the view.
        final IView view = msg.getTarget();
        // Results go out in fresh messages from Message.obtain, since the incoming msg is recycled
        // once the stream ends.
        mModel.getAppConfigInfo(10, languageId, 8083, 21).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                }).subscribe(new ErrorHandleSubscriber<AppConfigInfo>(mErrorHandler) {
                    @Override
                    public void onNext(AppConfigInfo obj) {
                        // A null response sends no message.
                        if (obj != null) {
                            Message m = Message.obtain();
                            m.what = 3;
                            m.obj = obj;
                            view.handleMessage(m);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Set before the fallback, whether or not the cache holds a usable config.
                        SPUtils.setNetworkNoGood(true);
                        // Fall back to the cached config; report when there is none
                        mModel.getCacheAppConfigInfo(languageId).subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> addDispose(disposable))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ErrorHandleSubscriber<AppConfigInfo>(mErrorHandler) {
                                    // Errors reading the cache reach only the shared handler, and
                                    // the view gets no message for them.
                                    @Override
                                    public void onNext(AppConfigInfo obj) {
                                        // A cached config with a layout triggers no message.
                                        if (obj != null && obj.getLayout() != null) {

                                        } else {
                                            Message m = Message.obtain();
                                            m.what = 4;
                                            view.handleMessage(m);
                                        }
                                    }
                                });
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
