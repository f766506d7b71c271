/*
 * Sends create and exit requests for an interview record through the repository and reports each
 * outcome back to the activity that sent the message. Both calls run the request on the IO
 * scheduler and register the subscription with the presenter base class when it starts. They
 * deliver results on the main thread, where the view callbacks run. The message target must be a
 * ReporterCreateRoomActivity, because every callback casts to it.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ReporterCreateRoomRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterCreateRoomActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class ReporterCreateRoomPresenter extends BasePresenter<ReporterCreateRoomRepository> {
    /**
     * Shared error handler passed to each subscriber; cleared in onDestroy.
     */
    private RxErrorHandler mErrorHandler;

    public ReporterCreateRoomPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ReporterCreateRoomRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }


    /**
     * On success the activity receives the record returned by the server; on failure it receives
     * the throwable after the shared handler has seen it.
     */
    public void createInterviewRecord(final Message msg, ReporterRecordInfo rcrInfo) {
        final IView view = msg.getTarget();

        // The second subscribeOn decides where doOnSubscribe runs, so the disposable is registered
        // on the main thread; the first subscribeOn still moves the request itself to IO.
        mModel.createInterviewRecord(rcrInfo).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<ReporterRecordInfo>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        // The shared handler processes the error before the activity is told, so
                        // both see every failure.
                        super.onError(t);
                        ((ReporterCreateRoomActivity)view).createRoomError(t);
                    }

                    @Override
                    public void onNext(ReporterRecordInfo result) {
                        ((ReporterCreateRoomActivity)view).createRoomSuccess(result);
                    }

                });
    }

    /**
     * Same flow as creating a record, but success carries no payload, so the activity is only told
     * that the exit finished.
     */
    public void exitInterviewRecord(final Message msg, ReporterRecordInfo rcrInfo) {
        final IView view = msg.getTarget();

        mModel.exitInterviewRoom(rcrInfo).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ((ReporterCreateRoomActivity)view).exitRoomError(t);
                    }

                    @Override
                    public void onNext(BaseResponse result) {
                        ((ReporterCreateRoomActivity)view).exitRoomSuccess();
                    }

                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after the base class cleanup so the destroyed presenter keeps no reference to
        // the app-wide handler.
        this.mErrorHandler = null;
    }
}
