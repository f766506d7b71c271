/*
 * Reports a share event to the server as a buried-point record and ignores the reply. The request
 * runs on the IO scheduler, and its subscription is registered with the base class on the main
 * thread. Failures go only to the shared error handler, so the dialog is never told the outcome.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ShareDialogRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class ShareDialogPresenter extends BasePresenter<ShareDialogRepository> {
    private RxErrorHandler mErrorHandler;

    public ShareDialogPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ShareDialogRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Fire-and-forget: nothing is returned and no view is involved, so callers cannot tell whether
     * the record was sent.
     */
    public void shareDataBuriedPoint(BuriedPoint buriedPoint) {
        mModel.shareDataBuriedPoint(buriedPoint).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    // The response body is not read.
                    @Override
                    public void onNext(BaseResponse search) {
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
