/*
 * Pages through article lists for TV list screens, writing results straight into the list owned by
 * the shared adapter. Both request methods set the current page into the IntentExtraBody, convert
 * it to a map and fetch from the given URL. The fetch runs on an IO thread with retries, while the
 * loading and message callbacks run on the main thread. Each success advances lastReqPage, and a
 * refresh restarts at page 1 and records the total. An empty-data check then informs a
 * TvArticleListFragment target. Accessors let the screen read or adjust the paging state, and
 * resetModel restores dependencies after onDestroy.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.TvArticleListRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.TvArticleListFragment;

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

public class TvArticleListPresenter extends BasePresenter<TvArticleListRepository> {
    private long lastArticleId = 0;
    /**
     * Next page to request. It is 1 after a refresh and is incremented on each successful
     * response.
     */
    private int lastReqPage = 1;
    /**
     * Start index of the last appended batch, passed to notifyItemRangeInserted.
     */
    private int preEndIndex;
    /**
     * Total from the latest refresh response, or the value given through setTotalSize.
     */
    private long totalSize;
    /**
     * Makes the first refresh go out with a false repository flag, and is cleared by that call.
     */
    private boolean isFirst = true;
    private RxErrorHandler mErrorHandler;
    private List<ArticleInfo> articleList = new ArrayList<>();
    private DefaultAdapter mAdapter;

    public TvArticleListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(TvArticleListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // The request methods clear and append this list and then notify mAdapter, so it has to be
        // the adapter's data list.
        this.articleList = adapter.getInfos();
    }

    /**
     * 动态设置isFirst的值
     *
     * @param value 默认值true,isFirst变量用来操作isRefresh标志位
     */
    public void setIsFirst(boolean value) {
        // Passing true makes the next refresh again go out with a false refresh flag.
        isFirst = value;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    /**
     * 动态设置lastReqPage的值
     *
     * @param page 默认值1
     */
    public void setLastReqPage(int page) {
        // The value is written into the body on the next load-more, while a refresh overrides it
        // with 1.
        lastReqPage = page;
    }

    public int getLastReqPage() {
        return lastReqPage;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Counts the adapter-shared list, which can hold several appended pages.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * Recreates only what is null, such as mErrorHandler after onDestroy, so the presenter can
     * issue requests again. Subscribers take mErrorHandler when they are created, so this has to
     * run before the next request.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            mModel = appComponent.repositoryManager().createRepository(TvArticleListRepository.class);
        }
        if (mErrorHandler == null) {
            mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * Empty-data handling runs only for a TvArticleListFragment target. If the body cannot be
     * mapped, the IllegalAccessException is printed, and no request, loading or message happens.
     */
    public void requestArticleList(Message msg, boolean isRefresh, String requestUrl, IntentExtraBody intentBody) {
        if (isRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // The first refresh is requested with a false refresh flag
        boolean requestRefresh = (isRefresh && isFirst) ? isFirst = false : isRefresh;
        // The page is set before the map conversion so it is included in the request body.
        // Example: after a refresh and one success, lastReqPage is 2, so the next load-more sends
        // page 2.
        intentBody.setPage(lastReqPage);
        Map<String, Object> retBodyMap;
        try {
            retBodyMap = CommonUtils.getObjectToMap(intentBody);
            // Flag trace: the first refresh is false and clears isFirst, later refreshes are true,
            // and a load-more is false. Up to three retries, two seconds apart, run on the IO
            // thread.
            mModel.getArticleList((int) lastArticleId, requestUrl, retBodyMap, requestRefresh)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        // Runs on the main thread because of the later subscribeOn(mainThread).
                        if (isRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            msg.what = 0;
                            // Not recycled, since doFinally sends the same message again with what
                            // 1.
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // A refresh recycles the message after hiding loading, while a load-more
                        // sends its final signal.
                        if (isRefresh) {
                            msg.getTarget().hideLoading();
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData response) {
                            List<ArticleInfo> receiveList = response.getRecords();
                            // Advances only on success, so a failed page is requested again on the
                            // next load-more.
                            lastReqPage++;
                            if (isRefresh) {
                                totalSize = response.getTotal();
                                articleList.clear();
                            }
                            // Example: with 20 items held and 10 new ones received, the call is
                            // notifyItemRangeInserted(20, 10).
                            preEndIndex = articleList.size();
                            articleList.addAll(receiveList);
                            if (msg.getTarget() instanceof TvArticleListFragment) {
                                // Checked after the list changes, so the empty state reflects the
                                // new contents.
                                handleEmptyData(msg.getTarget());
                            }
                            if (isRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, receiveList.size());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // After a failure the list is unchanged, but the target is still told
                            // whether it is empty.
                            if (msg.getTarget() instanceof TvArticleListFragment) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same paging as requestArticleList, but each record is tagged with outWidget, a null record
     * list becomes empty, and a mapping failure returns before any request is made.
     */
    public void requestSpecialArticleList(Message msg, boolean isRefresh, String requestUrl, IntentExtraBody intentBody, ArticleWidgets outWidget) {
        if (isRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // The first refresh is requested with a false refresh flag
        boolean requestRefresh = isRefresh && isFirst ? isFirst = false : isRefresh;
        intentBody.setPage(lastReqPage);
        Map<String, Object> retBodyMap;
        try {
            retBodyMap = CommonUtils.getObjectToMap(intentBody);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        mModel.getArticleList((int) lastArticleId, requestUrl, retBodyMap, requestRefresh)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    if (isRefresh) {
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
                    if (isRefresh) {
                        msg.getTarget().hideLoading();
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                    @Override
                    public void onNext(ArticleData response) {
                        // Null records become an empty list, so such a page still advances
                        // lastReqPage and inserts nothing.
                        List<ArticleInfo> receiveList = response.getRecords() != null ? response.getRecords() : new ArrayList<>();
                        // When outWidget is null, the records are left untagged.
                        if (receiveList != null && outWidget != null) {
                            for (ArticleInfo articleInfo : receiveList) {
                                articleInfo.setOutWidget(outWidget);
                            }
                        }
                        lastReqPage++;
                        if (isRefresh) {
                            totalSize = response.getTotal();
                            articleList.clear();
                        }
                        preEndIndex = articleList.size();
                        articleList.addAll(receiveList);
                        if (msg.getTarget() instanceof TvArticleListFragment) {
                            handleEmptyData(msg.getTarget());
                        }
                        if (isRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, receiveList.size());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (msg.getTarget() instanceof TvArticleListFragment) {
                            handleEmptyData(msg.getTarget());
                        }
                    }
                });
    }

    private void handleEmptyData(IView msgTarget) {
        // True only when the shared list holds no articles at this point.
        final boolean isEmptyData = (articleList.size() == 0);
        if (msgTarget instanceof TvArticleListFragment) {
            final TvArticleListFragment fragment = (TvArticleListFragment) msgTarget;
            fragment.onEmptyData(isEmptyData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetModel can restore this handler before the presenter is used again.
        this.mErrorHandler = null;
    }
}
