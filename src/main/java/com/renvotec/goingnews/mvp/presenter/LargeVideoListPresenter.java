/*
 * Loads pages of video articles into the list shown by the adapter, and sends like/unlike and
 * statistics events. Each request goes through the repository, runs on the io scheduler and
 * delivers results on the main thread. The two list loaders share paging, total-size and
 * cache-flag state. A pull-to-refresh restarts at page 1 and replaces the list, while a load-more
 * appends the next page and reports only the inserted range to the adapter. The view hears about
 * progress through the Message it passes in and, when it is a LargeVideoListActivity, about
 * whether the list is empty; like results change the loaded item in place by position.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.LargeVideoListRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeVideoListActivity;
import com.kobais.common.Tool;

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

public class LargeVideoListPresenter extends BasePresenter<LargeVideoListRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Next page to request. It starts at 1, a refresh resets it to 1, and it advances only after a
     * page arrives, so a failed load-more asks for the same page again.
     */
    private int lastReqPage = 1;
    /**
     * Server total record count, updated only by refresh responses; it stays 0 until the first
     * refresh succeeds.
     */
    private long totalSize;
    private long lastArticleId = 0;
    /**
     * True until the first pull-to-refresh, which is the only refresh allowed to use cached data.
     */
    private boolean isFirst = true;
    /**
     * Size of the list just before the latest page was appended; it is the start position passed
     * to notifyItemRangeInserted.
     */
    private int preEndIndex;
    private List<ArticleInfo> articleList = new ArrayList<>();

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Number of items loaded so far, as opposed to the server total from getTotalSize.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }


    public LargeVideoListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(LargeVideoListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // Replaces the field initializer's list with the adapter's list. The notify calls below
        // assume the list changed here is the one the adapter displays.
        articleList = adapter.getInfos();
    }

    /**
     * Recreates the repository or the error handler only where one is null, for example after
     * onDestroy has cleared mErrorHandler.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null)
            mModel = appComponent.repositoryManager().createRepository(LargeVideoListRepository.class);
        if (mErrorHandler == null)
            mErrorHandler = appComponent.rxErrorHandler();
    }

    public void requestArticleList(final Message msg, final boolean isPullToRefresh, String menuId, IntentExtraBody body) {
        // A refresh starts paging over at page 1 with insertion index 0.
        if (isPullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        // Cache is evicted only on refreshes after the first. The first refresh gives false, later
        // refreshes give true, and a load-more always gives false.
        boolean isEvictCache = (isPullToRefresh && isFirst) ? false : isPullToRefresh;
        if (isPullToRefresh) isFirst = false;

        // The page number travels inside the body. Its conversion to a map is what can throw the
        // IllegalAccessException caught below, in which case no request is made.
        body.setPage(lastReqPage);
        Map<String, Object> articleBody = null;
        try {
            articleBody = CommonUtils.getObjectToMap(body);
            mModel.getArticleList((int) lastArticleId, menuId, articleBody, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        // Runs on the main thread because of the subscribeOn(mainThread) that
                        // follows. A refresh shows the pull-down spinner, while a load-more sends
                        // what = 0 without recycling the message, so it can be sent again when the
                        // request ends.
                        if (isPullToRefresh)
                            msg.getTarget().showLoading();//显示下拉刷新的进度条
                        else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Runs after success or error. A refresh hides the spinner and recycles
                        // the message here; a load-more sends what = 1 through
                        // handleMessageToTarget, unlike the Unrecycle call used at the start.
                        if (isPullToRefresh) {
                            msg.getTarget().hideLoading();//隐藏下拉刷新的进度条
                            msg.recycle();
                        }
                        else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData articleDataObj) {
                    List<ArticleInfo> list = articleDataObj.getRecords();
                    // Advanced only on success, so after a refresh it is 2 and the next load-more
                    // asks for page 2.
                    lastReqPage++;
                    if (isPullToRefresh) {
                        totalSize = articleDataObj.getTotal();
                        articleList.clear();
                    }

                    // Example: with 20 items loaded and 10 arriving, preEndIndex becomes 20 and
                    // the adapter is told 10 items were inserted at position 20.
                    preEndIndex = articleList.size();
                    articleList.addAll(list);

                    // Emptiness is reported only to a LargeVideoListActivity target; other targets
                    // get no empty-state call.
                    if (msg.getTarget() instanceof LargeVideoListActivity) {
                        LargeVideoListPresenter.this.handleEmptyData(msg.getTarget());
                    }

                    // A refresh replaced the whole list, so it needs a full change notification; a
                    // load-more only appended.
                    if (isPullToRefresh)
                        mAdapter.notifyDataSetChanged();
                    else
                        mAdapter.notifyItemRangeInserted(preEndIndex, list.size());
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    // On failure the empty state is still recomputed from what is already loaded,
                    // so a failed first load shows the empty view.
                    if (msg.getTarget() instanceof LargeVideoListActivity) {
                        LargeVideoListPresenter.this.handleEmptyData(msg.getTarget());
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paging, cache and message flow as requestArticleList, but with retries, and every
     * received item is tagged with the given widgets.
     */
    public void requestSpecialArticleList(final Message msg, final boolean isPullToRefresh, String menuId, IntentExtraBody body, ArticleWidgets articleWidgets) {
        if (isPullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        boolean isEvictCache = (isPullToRefresh && isFirst) ? false : isPullToRefresh;
        if (isPullToRefresh) isFirst = false;

        body.setPage(lastReqPage);
        Map<String, Object> articleBody = null;
        try {
            articleBody = CommonUtils.getObjectToMap(body);
            // Failures are retried up to 3 times, 2 seconds apart, before the error reaches the
            // subscriber. Retries resubscribe upstream of doOnSubscribe, so the loading signals
            // fire only once.
            mModel.getArticleList((int) lastArticleId, menuId, articleBody, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        if (isPullToRefresh)
                            msg.getTarget().showLoading();//显示下拉刷新的进度条
                        else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (isPullToRefresh) {
                            msg.getTarget().hideLoading();//隐藏下拉刷新的进度条
                            msg.recycle();
                        }
                        else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData articleDataObj) {
                    List<ArticleInfo> list = articleDataObj.getRecords();
                    // A null page is treated as empty, so the page counter still advances and the
                    // adapter is told 0 items were inserted.
                    if (list == null) list = new ArrayList<>();
                    // Each record gets the same widgets object as its outer widget; a null widgets
                    // argument leaves the records unchanged.
                    if (list != null && articleWidgets != null) {
                        for (ArticleInfo articleInfo : list) {
                            articleInfo.setOutWidget(articleWidgets);
                        }
                    }
                    lastReqPage++;
                    if (isPullToRefresh) {
                        totalSize = articleDataObj.getTotal();
                        articleList.clear();
                    }

                    preEndIndex = articleList.size();
                    articleList.addAll(list);

                    if (msg.getTarget() instanceof LargeVideoListActivity) {
                        LargeVideoListPresenter.this.handleEmptyData(msg.getTarget());
                    }

                    if (isPullToRefresh)
                        mAdapter.notifyDataSetChanged();
                    else
                        mAdapter.notifyItemRangeInserted(preEndIndex, list.size());
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (msg.getTarget() instanceof LargeVideoListActivity) {
                        LargeVideoListPresenter.this.handleEmptyData(msg.getTarget());
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void handleEmptyData(IView rootView) {
        // Decided from the whole loaded list, not the last page, so an empty load-more after
        // earlier pages does not report empty.
        boolean empty = articleList.size() == 0;
        if (rootView instanceof LargeVideoListActivity) {
            ((LargeVideoListActivity) rootView).onEmptyData(empty);
        }
    }

    /**
     * Sends a like or unlike. On success it updates the item at the event's position in place and
     * tells the activity to redraw that icon.
     */
    public void doPraiseEvent(Message msg, PraiseEventData praiseEventData) {
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> msg.recycle()).subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // On failure it shows a toast and lets the activity react through doPraiseError;
                // the list is left unchanged.
                Tool.toast().showToast(R.string.praise_fail);
                if (msg.getTarget() instanceof LargeVideoListActivity) {
                    ((LargeVideoListActivity) msg.getTarget()).doPraiseError();
                }
            }

            @Override
            public void onNext(BaseResponse response) {
                int code = response.getCode();
                // Skips the update when the position is no longer inside the loaded list, for
                // example after a refresh has shrunk it.
                if (praiseEventData.getPosition() < articleList.size()) {

                    ArticleInfo articleInfo = articleList.get(praiseEventData.getPosition());
                    // Praise 1 means like, so a count of 5 becomes 6; any other value means
                    // unlike, and 5 becomes 4.
                    if (praiseEventData.getPraise() == 1) {
                        articleInfo.setIsLike(1);
                        articleInfo.setLikeNum(articleInfo.getLikeNum() + 1);
                        Tool.toast().showToast(R.string.praise_success);
                    } else {
                        articleInfo.setIsLike(0);
                        articleInfo.setLikeNum(articleInfo.getLikeNum() - 1);
                        Tool.toast().showToast(R.string.praise_cancel);
                    }
                    if (msg.getTarget() instanceof LargeVideoListActivity) {
                        ((LargeVideoListActivity) msg.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                    }
                }
            }
        });

    }

    /**
     * 统计埋点
     */
    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        // Fire-and-forget call. onError is overridden without calling super, so failures never
        // reach the error handler, and no message or UI is involved.
        mModel.dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread()) //指定主线程
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the parent's cleanup; resetModel restores it if the presenter is used
        // again.
        this.mErrorHandler = null;
    }
}
