/*
 * Drives a paged list of short-video articles: each request fetches one page through the
 * repository, appends its records to two lists and tells the adapter which rows changed. A
 * pull-to-refresh resets paging, clears both lists and brackets the request with the view's
 * loading calls, while a load-more sends the message with what 0 when the request starts and what
 * 1 when it ends. articleList keeps every record received, and doubleSmallImageList, the list
 * taken from the adapter, holds the displayed rows, which can leave out a leading advertising
 * record handed to the activity instead. Praise requests edit a displayed row in place and ask the
 * activity to redraw its icon.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.ShortVideoListRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoListActivity;
import com.kobais.common.Tool;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class ShortVideoListPresenter extends BasePresenter<ShortVideoListRepository> {

    /**
     * Cleared in onDestroy; resetModel restores it before the presenter is used again, since every
     * ErrorHandleSubscriber is built with it.
     */
    private RxErrorHandler mErrorHandler;
    /**
     * Receives the row-change notifications after each page; the list from its getInfos() is the
     * one this presenter fills.
     */
    private DefaultAdapter mAdapter;

    /**
     * Page number sent with the next request; a refresh sets it to 1 and only onNext advances it,
     * so a failed load-more asks for the same page again.
     */
    private int lastReqPage = 1;
    /**
     * Size of the adapter's list (doubleSmallImageList) just before the latest page was appended;
     * it is the start position given to notifyItemRangeInserted.
     */
    private int preEndIndex;
    /**
     * Sent to the repository cast to int; this class only ever sets it to 0.
     */
    private long lastArticleId = 0;
    /**
     * Total record count taken from the last refresh response; load-more responses do not change
     * it.
     */
    private long totalSize;
    /**
     * Every record received since the last refresh, advertising records included, so its size can
     * exceed the displayed list by one; getCurrentArticleSize and the empty check read it.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();
    private List<ArticleInfo> doubleSmallImageList = new ArrayList<>();
    /**
     * Lets the first refresh run with update false; every later refresh passes true.
     */
    private boolean isFirst = true;

    public ShortVideoListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(ShortVideoListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // Pages are appended to this list and the adapter is then told of the range, so it has to
        // be the list the adapter renders.
        this.doubleSmallImageList = adapter.getInfos();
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

    /**
     * Counts every record received since the last refresh, not the rows displayed.
     */
    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    /**
     * Rebuilds the repository and the error handler only when they are null, such as after
     * onDestroy dropped the handler; call it before reusing the presenter.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null)
            mModel = appComponent.repositoryManager().createRepository(ShortVideoListRepository.class);
        if (null == mErrorHandler)
            this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Fetches one page: keepRefresh true starts over from page 1 and replaces the list, false
     * appends the next page.
     */
    public void requestArticleList(Message msg, boolean keepRefresh, String serviceUrl, IntentExtraBody body) {
        // update mirrors keepRefresh, then is turned off for the first refresh. Example: first
        // refresh gives false, second refresh gives true, any load-more gives false.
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

        // A refresh makes this 1 and each successful page adds one, so the third load-more after a
        // refresh asks for page 4.
        body.setPage(lastReqPage);

        try {
            // Turns the body's fields into request parameters; if reflection fails the catch below
            // only prints the trace, so no request is made and the view gets no message.
            Map requestMap = CommonUtils.getObjectToMap(body);
            Observable<ArticleData> observable = mModel.getArticleList((int) lastArticleId, serviceUrl, requestMap, update);
            observable.subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> { //显示进度条
                        if (keepRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            // The start of a load-more is sent with what 0 through the unrecycled
                            // send, so the same message can be sent again with what 1 in
                            // doFinally.
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        // Registering the disposable lets the presenter cancel the request when it
                        // is destroyed.
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // doFinally runs on success, on final error and on disposal, closing
                        // whatever doOnSubscribe opened: hideLoading for a refresh, the what 1
                        // message for a load-more.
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
                            // Advanced before anything else, so the next load-more asks for the
                            // following page even when this one came back empty.
                            lastReqPage++;
                            if (keepRefresh) {//如果是下拉刷新则清空列表
                                totalSize = data.getTotal();
                                articleList.clear();
                                doubleSmallImageList.clear();
                            }

                            // Example: with 20 rows shown, a 10-record page sets this to 20 and
                            // the adapter is told of 10 rows inserted from position 20.
                            preEndIndex = doubleSmallImageList.size();//更新之前列表总长度,用于确定加载更多的起始位置

                            articleList.addAll(tempList);

                            // An empty page adds nothing but still updates the empty state and
                            // notifies the adapter.
                            if (tempList.size() > 0) {
                                ArticleWidgets widget = tempList.get(0).getWidget();
                                // A leading record whose widget attribute is "advertising" is
                                // split out only while the displayed list is still empty, such as
                                // on the first page after a refresh; on later pages it stays an
                                // ordinary row.
                                if (widget != null && "advertising".equals(widget.getAttribute())) {
                                    if (doubleSmallImageList.size() == 0) {
                                        if (msg.getTarget() instanceof ShortVideoListActivity) {
                                            ((ShortVideoListActivity) msg.getTarget()).updateAdvertiseWidget(tempList.get(0));

                                        }
                                        // Example: a 10-record page that starts with an
                                        // advertisement yields 9 rows, while articleList still
                                        // grows by 10.
                                        doubleSmallImageList.addAll(tempList.subList(1, tempList.size()));
                                    } else {
                                        doubleSmallImageList.addAll(tempList);
                                    }
                                } else {
                                    doubleSmallImageList.addAll(tempList);
                                }
                            }

                            // The empty check reads articleList, so a page holding only an
                            // advertisement does not count as empty.
                            if (msg.getTarget() instanceof ShortVideoListActivity) {
                                handleEmptyData(msg.getTarget());
                            }

                            // A refresh replaced the whole list, so a full rebind is needed; a
                            // load-more only appended, so just the new range is announced.
                            if (keepRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, tempList.size());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (msg.getTarget() instanceof ShortVideoListActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paging as requestArticleList, but every record is tagged with outWidget. Both
     * articleList and doubleSmallImageList are filled here.
     */
    public void requestSpecialArticleList(Message msg, boolean keepRefresh, String serviceUrl, IntentExtraBody body, ArticleWidgets outWidget) {
        // No advertising record is split out here, so after each page the two lists hold the same
        // records.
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

        body.setPage(lastReqPage);

        try {
            Map requestMap = CommonUtils.getObjectToMap(body);
            Observable<ArticleData> observable = mModel.getArticleList((int) lastArticleId, serviceUrl, requestMap, update);
            observable.subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> { //显示进度条
                        if (keepRefresh) {
                            msg.getTarget().showLoading();
                        } else {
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
                            // A null record list is treated as empty; a null outWidget skips the tagging.
                            if (tempList == null) {
                                tempList = new ArrayList<>();
                            }
                            // Each record of this page is given the same outWidget before it is
                            // stored.
                            if (tempList != null && outWidget != null) {
                                for (ArticleInfo temp : tempList) {
                                    temp.setOutWidget(outWidget);
                                }
                            }

                            lastReqPage++;
                            if (keepRefresh) {//如果是下拉刷新则清空列表
                                totalSize = data.getTotal();
                                articleList.clear();
                                doubleSmallImageList.clear();
                            }

                            preEndIndex = doubleSmallImageList.size();//更新之前列表总长度,用于确定加载更多的起始位置

                            articleList.addAll(tempList);
                            doubleSmallImageList.addAll(tempList);

                            if (msg.getTarget() instanceof ShortVideoListActivity) {
                                handleEmptyData(msg.getTarget());
                            }

                            if (keepRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The count is the whole page, which matches what was appended,
                                // since nothing is held back here.
                                mAdapter.notifyItemRangeInserted(preEndIndex, tempList.size());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (msg.getTarget() instanceof ShortVideoListActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like or unlike; on success the row at the event's position is changed, on failure a
     * toast is shown and the activity's doPraiseError is called.
     */
    public void doPraiseEvent(Message msg, final PraiseEventData praiseEventData) {
        mModel.doPraiseEvent(praiseEventData).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {

                        response.getCode();

                        // A position past the end, such as after a refresh shrank the list, is
                        // ignored: no row change, no toast and no icon update.
                        if (praiseEventData.getPosition() < doubleSmallImageList.size()) {
                            ArticleInfo mArticleInfo = doubleSmallImageList.get(praiseEventData.getPosition());
                            // Praise 1 marks the row liked and adds one to the count; any other
                            // value marks it unliked and subtracts one. Example: a row with 5
                            // likes goes to 6 on praise 1, or to 4 otherwise.
                            if (praiseEventData.getPraise() == 1) {
                                mArticleInfo.setIsLike(1);
                                mArticleInfo.setLikeNum(mArticleInfo.getLikeNum() + 1);
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                mArticleInfo.setIsLike(0);
                                mArticleInfo.setLikeNum(mArticleInfo.getLikeNum() - 1);
                                Tool.toast().showToast(R.string.praise_cancel);
                            }
                            // The adapter is not notified here; only the activity's
                            // updatePraiseIcon is called, with position first and praise second.
                            if (msg.getTarget() instanceof ShortVideoListActivity) {
                                ((ShortVideoListActivity) msg.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Tool.toast().showToast(R.string.praise_fail);
                        if (msg.getTarget() instanceof ShortVideoListActivity) {
                            ((ShortVideoListActivity) msg.getTarget()).doPraiseError();
                        }
                    }
                });
    }


    /**
     * Empty means articleList holds no records; it is checked after each success and each final
     * failure of a page request.
     */
    private void handleEmptyData(IView target) {
        boolean isEmpty = articleList.size() == 0 ? true : false;
        if (target instanceof ShortVideoListActivity) {
            ((ShortVideoListActivity) target).onEmptyData(isEmpty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetModel must run before another request after this, since each request passes this
        // handler to its subscriber.
        this.mErrorHandler = null;
    }
}
