/*
 * Loads paged article lists for a small-image list screen into the adapter's list. It uses either
 * a plain request or one that attaches a caller-given outer widget to each record. Both request
 * methods share the paging state lastReqPage, preEndIndex and isFirst. Each runs the request on an
 * io thread with delayed retries and delivers on the main thread. Results reach the view only when
 * the Message target is a SmallImageListFragment or a SmallImageListActivity, and that view is
 * told when the list is empty.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.SmallImageListRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SmallImageListActivity;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.SmallImageListFragment;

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

/**
 *
 * SmallImageList Presenter 层
 *
 */

public class SmallImageListPresenter extends BasePresenter<SmallImageListRepository> {

    /**
     * Passed to each ErrorHandleSubscriber; onDestroy sets it to null and resetModel creates it
     * again.
     */
    private RxErrorHandler mErrorHandler;

    private DefaultAdapter mAdapter;

    /**
     * Next page to fetch. It is 1 after a refresh and advances by one after each successful
     * response, so a failed page is requested again next time.
     */
    private int lastReqPage = 1;

    private long lastArticleId = 0;

    /**
     * True until the first pull-to-refresh, which is sent with a false refresh flag and clears it.
     */
    private boolean isFirst = true;

    // save recycleView data(list)
    private List<ArticleInfo> articleList = new ArrayList<>();

    // 点击加载更多的时候数据list的上一包位置
    private int preEndIndex;

    /**
     * Server total, taken only from pull-to-refresh responses.
     */
    private long totalSize;


    /**
     * articleList is taken from the adapter's getInfos, and each change made to it below is
     * followed by an adapter notify call.
     */
    public SmallImageListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(SmallImageListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = mAdapter.getInfos();
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public void setLastReqPage(int lastReqPage) {
        this.lastReqPage = lastReqPage;
    }

    public int getLastReqPage() {
        return this.lastReqPage;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Counts rendered rows. Records are added unchanged here, so this equals the number of records
     * received since the last refresh.
     */
    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    /**
     * Creates only what is null. Use it after onDestroy has cleared mErrorHandler.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            this.mModel = appComponent.repositoryManager().createRepository(SmallImageListRepository.class);
        }
        if (null == mErrorHandler) {
            this.mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * 请求对应栏目下 文章列表
     */
    public void requestArticleList(Message msg, boolean pullToRefresh, String catalog, IntentExtraBody intentExtraBody) {

        // A refresh restarts paging at page 1 and moves the insert position back to 0.
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        // The first pull-to-refresh, while isFirst is true, sends false and clears isFirst. Later
        // refreshes send true, and load-more always sends false.
        boolean isRefreshFlag = false;
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isRefreshFlag = false;
        } else {
            isRefreshFlag = pullToRefresh;
        }

        // The page travels inside the body. If getObjectToMap throws IllegalAccessException, no
        // request is made and the view gets no start or end message.
        intentExtraBody.setPage(lastReqPage);

        Map<String, Object> params = null;
        try {
            params = CommonUtils.getObjectToMap(intentExtraBody);

            // RetryWithDelay(3, 2) sits above doOnSubscribe, so a retry re-subscribes only the
            // request and the loading callbacks run once. The two subscribeOn calls put the
            // request on io and doOnSubscribe on the main thread.
            mModel.getArticleList((int)lastArticleId, catalog, params,isRefreshFlag)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        // Load-more sends msg with what 0 through the unrecycle variant, because
                        // the same msg is sent again with what 1 from doFinally.
                        if (pullToRefresh)
                            msg.getTarget().showLoading();//显示上拉刷新的进度条
                        else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Runs after success or error. A refresh hides the indicator and recycles
                        // msg; load-more reports the end of loading with what 1.
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();//隐藏上拉刷新的进度条
                            msg.recycle();
                        }
                        else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData data) {
                    List<ArticleInfo> temp = data.getRecords();
                    // Advances only on success. For example, after pages 1 and 2 load, lastReqPage
                    // is 3.
                    lastReqPage++;

                    if (pullToRefresh) {
                        totalSize = data.getTotal();
                        articleList.clear();
                    }
                    // preEndIndex marks where this batch starts. With 10 rows shown and 10 records
                    // received, load-more calls notifyItemRangeInserted(10, 10).
                    preEndIndex = articleList.size();
                    articleList.addAll(temp);

                    // Empty is judged on the whole list, not on this batch.
                    if (msg.getTarget() instanceof SmallImageListFragment) {
                        handleEmptyData(msg.getTarget());
                    } else if (msg.getTarget() instanceof SmallImageListActivity) {
                        handleEmptyData(msg.getTarget());
                    }

                    if (pullToRefresh) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 通知刷新
                        mAdapter.notifyItemRangeInserted(preEndIndex, temp.size());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // super.onError hands the error to RxErrorHandler after the retries run out.
                    // The view is then told the list is empty only if nothing was loaded before.
                    super.onError(e);
                    if (msg.getTarget() instanceof SmallImageListFragment) {
                        handleEmptyData(msg.getTarget());
                    } else if (msg.getTarget() instanceof SmallImageListActivity) {
                        handleEmptyData(msg.getTarget());
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * request special article list and attach the outer widget to each record
     */
    public void requestSpecialArticleList(Message msg, boolean pullToRefresh, String catalog, IntentExtraBody intentExtraBody,
                                          ArticleWidgets widget) {

        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        boolean isRefreshFlag = false;
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isRefreshFlag = false;
        } else {
            isRefreshFlag = pullToRefresh;
        }

        intentExtraBody.setPage(lastReqPage);

        Map<String, Object> params = null;
        try {
            params = CommonUtils.getObjectToMap(intentExtraBody);

            mModel.getArticleList((int)lastArticleId, catalog, params,isRefreshFlag)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        if (pullToRefresh)
                            msg.getTarget().showLoading();//显示上拉刷新的进度条
                        else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();//隐藏上拉刷新的进度条
                            msg.recycle();
                        }
                        else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData data) {
                    // A missing record list is treated as an empty page: the page still advances
                    // and nothing is inserted.
                    List<ArticleInfo> temp = data.getRecords() != null ? data.getRecords() : new ArrayList<>();

                    // Each record on this page gets the caller's widget as its outer widget. With
                    // a null widget, the records are added as received.
                    if(temp != null && widget != null) {
                        for(ArticleInfo articleInfo : temp) {
                            articleInfo.setOutWidget(widget);
                        }
                    }

                    lastReqPage++;

                    if (pullToRefresh) {
                        totalSize = data.getTotal();
                        articleList.clear();
                    }
                    preEndIndex = articleList.size();
                    articleList.addAll(temp);

                    if (msg.getTarget() instanceof SmallImageListFragment) {
                        handleEmptyData(msg.getTarget());
                    } else if (msg.getTarget() instanceof SmallImageListActivity) {
                        handleEmptyData(msg.getTarget());
                    }

                    if (pullToRefresh) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 通知刷新
                        mAdapter.notifyItemRangeInserted(preEndIndex, temp.size());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (msg.getTarget() instanceof SmallImageListFragment) {
                        handleEmptyData(msg.getTarget());
                    } else if (msg.getTarget() instanceof SmallImageListActivity) {
                        handleEmptyData(msg.getTarget());
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * when error is occur | list is empty
     */
    private void handleEmptyData(IView iView) {
        boolean isEmpty = false;
        if (articleList.size() == 0) {
            isEmpty = true;
        }

        // Views of any other type are ignored.
        if(iView instanceof SmallImageListFragment) {
            ((SmallImageListFragment) iView).onEmptyData(isEmpty);
        } else if(iView instanceof SmallImageListActivity) {
            ((SmallImageListActivity) iView).onEmptyData(isEmpty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null on destroy; resetModel creates it again.
        this.mErrorHandler = null;
    }
}
