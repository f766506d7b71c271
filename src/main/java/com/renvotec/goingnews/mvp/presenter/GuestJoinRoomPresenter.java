/*
 * Sends a guest's join and exit requests for an interview room through the repository and reports
 * each outcome to the view carried by the Message. Both calls build the same chain. The request
 * runs on an IO thread, its subscription is registered with addDispose so it is cleared along with
 * the presenter, and results arrive on the main thread. Errors first go through the shared
 * RxErrorHandler and then to the view's own error method. onDestroy drops the handler, so a
 * request started after it would build its subscriber with a null handler.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.GuestJoinRoomRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.renvotec.goingnews.mvp.ui.activity.vip.GuestJoinRoomActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Presenter for a guest joining and leaving an interview room; results go straight to
 * GuestJoinRoomActivity methods rather than through Message codes.
 */
public class GuestJoinRoomPresenter extends BasePresenter<GuestJoinRoomRepository> {
    /**
     * The error handler from the app component, shared by both requests. It becomes null in
     * onDestroy.
     */
    private RxErrorHandler mErrorHandler;

    public GuestJoinRoomPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(GuestJoinRoomRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Asks the repository to join the room described by rcrInfo. Every emitted BaseResponse leads
     * to joinRoomSuccess, whatever it contains. A failure leads to joinRoomError.
     */
    public void joinInterviewRecord(final Message msg, ReporterRecordInfo rcrInfo) {
        // The target must be a GuestJoinRoomActivity.
        final IView view = msg.getTarget();

        // The first subscribeOn puts the request on the IO thread. The later one only moves the
        // doOnSubscribe registration onto the main thread.
        mModel.joinInterviewRoom(rcrInfo).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        // super.onError lets the shared handler deal with the failure before the
                        // view reacts to it.
                        super.onError(t);
                        ((GuestJoinRoomActivity) view).joinRoomError(t);
                    }

                    @Override
                    public void onNext(BaseResponse result) {
                        ((GuestJoinRoomActivity) view).joinRoomSuccess();
                    }
                });
    }

    /**
     * The exit counterpart of joinInterviewRecord, reporting to exitRoomSuccess or exitRoomError.
     * As there, the casts below throw ClassCastException if the Message's target is another IView.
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
                        ((GuestJoinRoomActivity) view).exitRoomError(t);
                    }

                    @Override
                    public void onNext(BaseResponse result) {
                        ((GuestJoinRoomActivity) view).exitRoomSuccess();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so the presenter no longer holds the app-wide handler once
        // it is gone.
        this.mErrorHandler = null;
    }
}
