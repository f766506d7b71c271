/*
 * Fetches TV detail data for a channel, passes it to a TvInfoDetailFragment target and also sends
 * tracking records. requestTvInfoDetail writes the page into the IntentExtraBody and maps it. It
 * then runs the repository call on an IO thread with retries, with the loading and message
 * callbacks on the main thread. dataBuriedPoint sends a BuriedPoint without retries and ignores
 * both its result and its errors.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.TvInfoDetailRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.model.entity.tv.TvData;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.TvInfoDetailFragment;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class TvInfoDetailPresenter extends BasePresenter<TvInfoDetailRepository> {
    private long lastArticleId = 0;
    /**
     * Written into the body on each request, and set to 1 by a refresh.
     */
    private int lastReqPage = 1;
    /**
     * Makes only the first refresh go out with a false repository flag.
     */
    private boolean isFirst = true;
    private RxErrorHandler mErrorHandler;
    private HeaderDashboard headerDashboard;

    public TvInfoDetailPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(TvInfoDetailRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * If the body cannot be mapped, the exception is printed, and no request, loading or message
     * occurs.
     */
    public void requestTvInfoDetail(Message msg, boolean isRefresh, String channelTag, IntentExtraBody intentBody) {
        if (isRefresh) {
            lastReqPage = 1;
            lastArticleId = 0;
        }
        // The first refresh is requested with a false refresh flag
        boolean requestRefresh = isRefresh && isFirst ? isFirst = false : isRefresh;
        // Set before the map conversion so the page becomes part of the request body.
        intentBody.setPage(lastReqPage);
        Map<String, Object> retBodyMap;
        try {
            retBodyMap = CommonUtils.getObjectToMap(intentBody);
            // Flag trace: the first refresh is false and clears isFirst, later refreshes are true,
            // and a non-refresh is false. RetryWithDelay(3, 2) allows up to three retries, two
            // seconds apart.
            mModel.getTvInfoDetail((int) lastArticleId, channelTag, retBodyMap, requestRefresh)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        // Runs on the main thread because of the later subscribeOn(mainThread).
                        if (isRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            msg.what = 0;
                            // Not recycled, because doFinally sends the same message again with
                            // what 1.
                            msg.handleMessageToTargetUnrecycle();
                        }
                        // Lets the base presenter dispose this request.
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // A refresh recycles the message after hiding loading, while a load-more
                        // sends its closing message.
                        if (isRefresh) {
                            msg.getTarget().hideLoading();
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<TvData>(mErrorHandler) {
                        @Override
                        public void onNext(TvData tvData) {
                            // A null result, or a target that is not a TvInfoDetailFragment,
                            // leaves the view unchanged.
                            if (tvData != null) {
                                if (msg.getTarget() instanceof TvInfoDetailFragment) {
                                    TvInfoDetailFragment fragment = (TvInfoDetailFragment) msg.getTarget();
                                    fragment.updateUI(tvData);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        // Unlike the detail request, this call has no retry and sends no loading or message
        // traffic.
        mModel.dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {

                    }

                    // onError is overridden without calling super, so failures never reach the
                    // RxErrorHandler.
                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    public HeaderDashboard getHeaderDashboard() {
        return headerDashboard;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
