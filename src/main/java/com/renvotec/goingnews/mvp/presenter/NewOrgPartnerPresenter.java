/*
 * Loads article lists for a partner page from a request body object, paging the results into an
 * adapter whose list it edits directly. The caller's IntentExtraBody receives the current page
 * number, is turned into a map and is sent with a retry policy. Results are appended, or on
 * refresh they replace the list. A second entry point tags every returned article with a widget
 * before appending. Paging state can be read and overwritten from outside, and resetModel rebuilds
 * the repository or the error handler if either has been released.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.NewOrgPartnerRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.OrgPartnerFragment;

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

public class NewOrgPartnerPresenter extends BasePresenter<NewOrgPartnerRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    private List<ArticleInfo> articleList = new ArrayList<>();
    private long totalSize;
    /**
     * Next page to request; it is written into the request body before each call and raised by one
     * per successful page.
     */
    private int lastReqPage = 1;
    private int preEndIndex;
    private long lastArticleId = 0;
    private boolean isFirst = true;

    public NewOrgPartnerPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(NewOrgPartnerRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
        mAdapter = adapter;
        articleList = mAdapter.getInfos();
    }

    /**
     * Setting true makes the next refresh send update false again, as the first refresh does.
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    /**
     * Overrides the page the next load-more asks for; a refresh still resets it to 1.
     */
    public void setLastReqPage(int lastReqPage) {
        this.lastReqPage = lastReqPage;
    }

    public int getLastReqPage() {
        return lastReqPage;
    }

    /**
     * Lets a caller set the total that getTotalSize reports until the next refresh overwrites it.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * mModel 或 mErrorHandler 已被释放时重新创建
     *
     * @param component {@link AppComponent}
     */
    public void resetModel(AppComponent component) {
        // Each field is checked on its own, so only the released one is rebuilt. Because onDestroy
        // nulls mErrorHandler, a presenter used after that needs this call to get a handler back.
        if (mModel == null)
            mModel = component.repositoryManager().createRepository(NewOrgPartnerRepository.class);
        if (mErrorHandler == null)
            mErrorHandler = component.rxErrorHandler();
    }

    /**
     * A refresh resets paging and replaces the list, and a load-more appends. The first refresh
     * sends update false, later refreshes send true, and load-more sends false. If the body cannot
     * be turned into a map, the exception is printed and no request, loading signal or message
     * callback happens.
     */
    public void requestArticleList(Message msg, boolean pullToRefresh, String articleType, IntentExtraBody requestArticleBody) {
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean update = pullToRefresh;
        if (pullToRefresh && isFirst) {//首次刷新时传入 false
            isFirst = false;
            update = false;
        }
        // Must come before the map conversion so that the page number travels in the request body.
        requestArticleBody.setPage(lastReqPage);
        try {
            Map<String, Object> requestBody = CommonUtils.getObjectToMap(requestArticleBody);

            mModel.getArticleList((int) lastArticleId, articleType, requestBody, update)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {//订阅事件 显示 loading
                        if (pullToRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())//指定线程用于下游
                    .doFinally(() -> {
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();//请求完成 隐藏 loading
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData articleData) {
                            List<ArticleInfo> newsList = articleData.getRecords();
                            // A missing records list is treated as an empty page, so a load-more
                            // announces an insert of 0 rows and the page counter still advances.
                            if (newsList == null) newsList = new ArrayList<>();
                            lastReqPage++;
                            if (pullToRefresh) {
                                totalSize = articleData.getTotal();
                                articleList.clear();//刷新时清空数据源
                            }
                            preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                            articleList.addAll(newsList);
                            // The empty check runs after the append and before the adapter
                            // notification, and only when the view is an OrgPartnerFragment.
                            if (msg.getTarget() instanceof OrgPartnerFragment) {
                                handleEmptyData(msg.getTarget());
                            }
                            if (pullToRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, newsList.size());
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

    /**
     * Reports whether the whole accumulated list is empty, not just the last page. On load-more it
     * is true only if nothing was loaded before and nothing arrived.
     */
    private void handleEmptyData(IView rootView) {
        boolean empty = articleList.size() == 0 ? true : false;
        if (rootView instanceof OrgPartnerFragment) {
            ((OrgPartnerFragment) rootView).onEmptyData(empty);
        }
    }

    /**
     * Same request and paging flow as requestArticleList, except that every returned article is
     * given outWidget when it is non-null, and no empty-data check is made.
     */
    public void requestSpecialArticleList(Message msg, boolean pullToRefresh, String articleType, IntentExtraBody requestArticleBody, ArticleWidgets outWidget) {
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean update = pullToRefresh;
        if (pullToRefresh && isFirst) {//首次刷新时传入 false
            isFirst = false;
            update = false;
        }
        requestArticleBody.setPage(lastReqPage);
        try {
            Map<String, Object> requestBody = CommonUtils.getObjectToMap(requestArticleBody);

            mModel.getArticleList((int) lastArticleId, articleType, requestBody, update)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {//订阅事件 显示 loading
                        if (pullToRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())//指定线程用于下游
                    .doFinally(() -> {
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();//请求完成 隐藏 loading
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData articleData) {
                            List<ArticleInfo> newsList = articleData.getRecords();
                            if (newsList == null) newsList = new ArrayList<>();
                            // Each article of this page gets the same outWidget instance before
                            // being appended.
                            if (newsList != null && outWidget != null) {
                                for (ArticleInfo info : newsList) {
                                    info.setOutWidget(outWidget);
                                }
                            }

                            lastReqPage++;
                            if (pullToRefresh) {
                                totalSize = articleData.getTotal();
                                articleList.clear();//刷新时清空数据源
                            }
                            // Example: with 12 rows present and 6 new ones, preEndIndex is 12 and
                            // 6 rows are announced as inserted at 12.
                            preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                            articleList.addAll(newsList);
                            if (pullToRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, newsList.size());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;

    }

}
