/*
 * Loads paged article lists for a second partner page style and sends praise and tracking calls to
 * the repository. Requests run on an io thread and report to the view on the main thread through a
 * Message. In onNext the paging state (lastReqPage, preEndIndex, totalSize) is updated,
 * articleList is changed and the adapter is notified. A refresh resets paging and replaces the
 * list, while a load-more appends the following page. Because onDestroy nulls the error handler,
 * resetModel must be called before the presenter issues requests again.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.OrgPartnerStyleBRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleAActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleBActivity;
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

public class OrgPartnerStyleBPresenter extends BasePresenter<OrgPartnerStyleBRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Page number sent with the next request. A refresh resets it to 1, and only a page received
     * in onNext moves it forward, so a failed load-more asks again for the same page.
     */
    private int lastReqPage = 1;
    /**
     * Size the list had before the newest page was added, which is the insert position given to
     * the adapter.
     */
    private int preEndIndex;
    /**
     * Server total, updated only by refresh responses.
     */
    private long totalSize;
    private long lastArticleId = 0;
    /**
     * True until the first refresh. That one refresh reads without evicting the cache, and each
     * later refresh evicts it.
     */
    private boolean isFirst = true;
    /**
     * Swapped in the constructor for the list from adapter.getInfos(). The requests clear and
     * append to it, then call the adapter's notify methods.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();

    public OrgPartnerStyleBPresenter(AppComponent appComponent, DefaultAdapter adapter) {
       super(appComponent.repositoryManager().createRepository(OrgPartnerStyleBRepository.class));
       this.mErrorHandler = appComponent.rxErrorHandler();
       this.mAdapter = adapter;
       articleList = adapter.getInfos();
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

    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public long getTotalSize() { return totalSize; }
    /**
     * Number of articles appended since the most recent refresh.
     */
    public long getCurrentArticleSize() { return articleList.size(); }

    /**
     * Rebuilds the repository and the error handler only if they are null, which undoes what
     * onDestroy cleared.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            this.mModel = appComponent.repositoryManager().createRepository(OrgPartnerStyleBRepository.class);
        }

        if (mErrorHandler == null) {
            this.mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * Requests one page. pullToRefresh true starts from page 1 and replaces the list; false asks
     * for lastReqPage and appends. Example: with lastReqPage 3, a load-more sends page 3 and a
     * success leaves lastReqPage at 4, while a refresh sends page 1 and leaves it at 2.
     */
    public void requestArticleList(Message message, boolean pullToRefresh, String firstPageUrl, IntentExtraBody intentExtraBody) {
        boolean isEvictCache = pullToRefresh;

        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        // The first refresh skips cache eviction and every later one evicts; load-more requests
        // never evict because pullToRefresh is false.
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isEvictCache = false;
        } else {
            isEvictCache = pullToRefresh;
        }

        // Must be set before the body is turned into the map. If that conversion throws
        // IllegalAccessException, the request is not sent and only a stack trace is printed.
        intentExtraBody.setPage(lastReqPage);

        try {
            Map<String, Object> hashMap = CommonUtils.getObjectToMap(intentExtraBody);

            mModel.getArticleList((int)lastArticleId, firstPageUrl, hashMap, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        if (pullToRefresh) message.getTarget().showLoading();//显示下拉刷新的进度条
                        else  {
                            // what 0 marks the start of a load-more. The non-recycling dispatch
                            // keeps the message valid for the what 1 dispatch in doFinally.
                            message.what = 0;
                            message.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (pullToRefresh) {
                            message.getTarget().hideLoading();
                            message.recycle();
                        }
                        else {
                            message.what = 1;
                            message.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData res) {
                            List<ArticleInfo> articleInfoList = res.getRecords();
                            if (articleInfoList != null ) {
                                for(ArticleInfo item : articleInfoList) {
                                    // Every received article gets the same fixed parent-activity
                                    // tag.
                                    item.setParentIntentActivity("GiornaleIt");
                                }
                            }

                            // Incremented only here, on success, so failures never skip a page.
                            ++lastReqPage;

                            if (pullToRefresh) {
                                totalSize = res.getTotal();
                                // Clearing happens only after new data arrives, so a refresh that
                                // fails leaves the previous articles in place.
                                articleList.clear();
                            }
                            preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                            if (articleInfoList != null) {
                                articleList.addAll(articleInfoList);
                            }
                            // The empty view depends on the full list, so an empty follow-up page
                            // does not hide articles already loaded.
                            if (message.getTarget() instanceof OrgPartnerStyleBActivity) {
                                handleEmptyData(message.getTarget());
                            }

                            // Refresh redraws all rows, while load-more inserts only the new ones.
                            // Example: 30 loaded plus 15 received calls
                            // notifyItemRangeInserted(30, 15), and a null page inserts 0 rows.
                            if (pullToRefresh) mAdapter.notifyDataSetChanged();
                            else mAdapter.notifyItemRangeInserted(preEndIndex, articleInfoList == null ? 0 : articleInfoList.size());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Lets the shared RxErrorHandler handle the failure, then re-reports
                            // the empty state from the untouched list.
                            super.onError(t);
                            if (message.getTarget() instanceof OrgPartnerStyleBActivity) {
                                handleEmptyData(message.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like requestArticleList but retries failed requests, and it puts outWidget on each
     * received article when outWidget is not null.
     */
    public void requestSpecialArticleList(Message message, boolean pullToRefresh, String firstPageUrl, IntentExtraBody intentExtraBody, ArticleWidgets outWidget) {
        boolean isEvictCache = pullToRefresh;

        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        if (pullToRefresh && isFirst) {
            isFirst = false;
            isEvictCache = false;
        } else {
            isEvictCache = pullToRefresh;
        }

        intentExtraBody.setPage(lastReqPage);

        try {
            Map<String, Object> hashMap = CommonUtils.getObjectToMap(intentExtraBody);

            mModel.getArticleList((int)lastArticleId, firstPageUrl, hashMap, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> {
                        if (pullToRefresh) message.getTarget().showLoading();//显示下拉刷新的进度条
                        else {
                            message.what = 0;
                            message.handleMessageToTargetUnrecycle();
                        }
                        //在Activity销毁时可以取消网络请求,内存泄漏
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (pullToRefresh) {
                            message.getTarget().hideLoading();
                            message.recycle();
                        }
                        else {
                            message.what = 1;
                            message.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData res) {
                            List<ArticleInfo> articleInfoList = res.getRecords();
                            if (articleInfoList != null) {
                                for(ArticleInfo item : articleInfoList) {
                                    item.setParentIntentActivity("GiornaleIt");

                                    // 对这篇文章设置它的widget数据
                                    if (outWidget != null) {
                                        // The same ArticleWidgets object is shared by all articles
                                        // of the page. When outWidget is null, the articles keep
                                        // the widget they arrived with.
                                        item.setOutWidget(outWidget);
                                    }
                                }
                            }

                            ++lastReqPage;

                            if (pullToRefresh) {
                                totalSize = res.getTotal();
                                // The old list is cleared only here, so a failed refresh keeps it
                                // on screen.
                                articleList.clear();
                            }

                            preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                            if (articleInfoList != null) {
                                articleList.addAll(articleInfoList);
                            }

                            if (message.getTarget() instanceof OrgPartnerStyleBActivity) {
                                handleEmptyData(message.getTarget());
                            }

                            if (pullToRefresh) mAdapter.notifyDataSetChanged();
                            else mAdapter.notifyItemRangeInserted(preEndIndex, articleInfoList == null ? 0 : articleInfoList.size());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Reached only once the retries are exhausted.
                            super.onError(t);
                            if (message.getTarget() instanceof OrgPartnerStyleBActivity) {
                                handleEmptyData(message.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the activity whether the whole loaded list is empty; views of other types are ignored.
     */
    private void handleEmptyData(IView iView) {
        boolean isEmpty = articleList.size() == 0;
        if (iView instanceof OrgPartnerStyleBActivity) {
            ((OrgPartnerStyleBActivity) iView).onEmptyData(isEmpty);
        }
    }

    /**
     * Sends a like or unlike for the article at the event's position and, on success, adjusts that
     * article's like state and count locally. Example: praise 1 on an article with 12 likes gives
     * isLike 1 and likeNum 13; any other praise value gives isLike 0 and likeNum 11.
     */
    public void doPraiseEvent(Message message, PraiseEventData praiseEventData) {
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Recycled on success and on failure, because the message is needed only for
                    // its target.
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        baseResponse.getCode();

                        // Skips the update when the position is beyond the list, which a refresh
                        // that shortened the list during the call could cause.
                        if (praiseEventData.getPosition() < articleList.size()) {
                            ArticleInfo info = articleList.get(praiseEventData.getPosition());
                            if (praiseEventData.getPraise() == 1) {
                                info.setIsLike(1);
                                info.setLikeNum(info.getLikeNum() + 1);
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                info.setIsLike(0);
                                info.setLikeNum(info.getLikeNum() - 1);
                                Tool.toast().showToast(R.string.praise_cancel);
                            }
                            if (message.getTarget() instanceof OrgPartnerStyleAActivity) {
                                ((OrgPartnerStyleAActivity) message.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Shows the failure toast whatever the view type.
                        Tool.toast().showToast(R.string.praise_fail);
                        if (message.getTarget() instanceof OrgPartnerStyleAActivity) {
                            ((OrgPartnerStyleAActivity) message.getTarget()).doPraiseError();
                        }
                    }
                });
    }

    /**
     * Sends a tracking event with empty callbacks. Success does nothing, and since super.onError
     * is not called, a failure is neither shown nor passed to the error handler.
     */
    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        mModel.dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });

    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the error handler is dropped until resetModel restores it.
        super.onDestroy();
        this.mErrorHandler = null;
    }


}
