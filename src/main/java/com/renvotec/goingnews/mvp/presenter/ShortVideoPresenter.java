/*
 * Pages a feed of short videos for ShortVideoActivity and sends its praise and collect requests.
 * Each page, fixed at ten records, is appended to articleList and handed straight to the activity
 * through addData, and a refresh also starts playback. Paging follows the same rules as the list
 * presenter: a refresh returns to page 1, only a success advances the page, and the first refresh
 * does not force an update. Praise and collect results go back to the activity as icon updates or
 * error callbacks.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.ShortVideoRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class ShortVideoPresenter extends BasePresenter<ShortVideoRepository> {

    /**
     * Dropped in onDestroy and recreated by resetModel before the presenter is reused.
     */
    private RxErrorHandler mErrorHandler;

    private int lastReqPage = 1;
    private int preEndIndex;
    private long lastArticleId = 0;
    private long totalSize;
    /**
     * Every record received since the last refresh; getData hands out this same list object.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();
    private boolean isFirst = true;

    public ShortVideoPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(ShortVideoRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public void setLastReqPage(int pageNum) {
        this.lastReqPage = pageNum;
    }

    public int getLastReqPage() {
        return this.lastReqPage;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller affect the size and empty
     * checks here.
     */
    public List<ArticleInfo> getData(){
        return articleList;
    }

    /**
     * Rebuilds the repository and the error handler only when they are null; needed before reuse
     * after onDestroy.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null)
            mModel = appComponent.repositoryManager().createRepository(ShortVideoRepository.class);
        if (null == mErrorHandler)
            this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * 短视频集合
     */
    public void requestShortVideoPinterestByAppointId(Message msg, boolean keepRefresh, IntentExtraBody body) {
        // Refresh resets paging and clears the records, load-more appends. The target of msg must
        // be a ShortVideoActivity, since onNext casts to it without a check.
        boolean update = keepRefresh;
        if (keepRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;

            lastArticleId = 0;
        }

        // the first pull-to-refresh does not force an update
        if (keepRefresh && isFirst) {
            isFirst = false;
            update = false;
        }

        // Example: after a refresh and two successful load-mores, the next request sends page 4
        // with a limit of 10.
        body.setPage(lastReqPage);
        body.setLimit(10);
        try {
            Map requestMap = CommonUtils.getObjectToMap(body);
            // lastArticleId is only ever 0 in this class and is passed cast to int.
            Observable<ArticleData> observable = mModel.getShortVideoPinterestByAppointId((int) lastArticleId, requestMap, update);
            observable
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> { //显示进度条
                        if (keepRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            // Same message protocol as the list presenter: what 0 when a load-more
                            // starts, what 1 when it ends, loading calls around a refresh.
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (keepRefresh) { //隐藏进度条
                            msg.getTarget().hideLoading();
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData data) {
                            List<ArticleInfo> tempList = data.getRecords();
                            lastReqPage++;
                            if (keepRefresh) {//如果是下拉刷新则清空列表
                                // The total is taken only from a refresh response.
                                totalSize = data.getTotal();
                                articleList.clear();
                            }

                            // Example: with 30 records held, a new page sets this to 30 before the
                            // append.
                            preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置

                            articleList.addAll(tempList);

                            ((ShortVideoActivity) msg.getTarget()).addData(tempList);
                            // The activity gets only the new page through addData, and playback is
                            // started only after a refresh.
                            if (keepRefresh) {
                                ((ShortVideoActivity) msg.getTarget()).play();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The records and page number stay unchanged, so the next request
                            // repeats the failed page.
                            super.onError(t);
                            if (msg.getTarget() instanceof ShortVideoActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void doPraiseEvent(Message message, final PraiseEventData praiseEventData) {
        // The cast happens before the request, so a target that is not a ShortVideoActivity fails
        // at once with a ClassCastException.
        ShortVideoActivity mainView = (ShortVideoActivity) message.getTarget();
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The message is recycled however the request ends, including disposal.
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        response.getCode();
                        // Here the activity receives praise first and position second.
                        mainView.updatePraiseIcon(praiseEventData.getPraise(),praiseEventData.getPosition());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // No toast is shown by this method; the activity is told through
                        // doPraiseError.
                        mainView.doPraiseError();
                    }
                });
    }

    public void doCollectEvent(Message message, final CollectEventData collectEventData){
        // Same flow as doPraiseEvent: the message is recycled in doFinally, and the result reaches
        // the activity as updateCollectIcon with collect then position, or as doCollectError.
        ShortVideoActivity mainView = (ShortVideoActivity) message.getTarget();
        mModel.doCollectEvent(collectEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        response.getCode();
                        mainView.updateCollectIcon(collectEventData.getCollect(), collectEventData.getPosition());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mainView.doCollectError();
                    }
                });
    }


    /**
     * Empty means articleList holds no records; only a DoubleSmallImageListActivity target is
     * told.
     */
    private void handleEmptyData(IView target) {
        boolean isEmpty = articleList.size() == 0 ? true : false;
        if (target instanceof DoubleSmallImageListActivity) {
            ((DoubleSmallImageListActivity) target).onEmptyData(isEmpty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ErrorHandleSubscriber is built with this handler, so resetModel must restore it
        // before the next request.
        this.mErrorHandler = null;
    }
}
