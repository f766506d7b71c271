/*
 * Loads a paged article list into a RecyclerView adapter's backing list, and sends like/unlike and
 * tracking events through OrgPartnerStyleCRepository. Both list requests share the paging state
 * (lastReqPage, preEndIndex, lastArticleId), the isFirst cache flag and articleList, which is the
 * adapter's own list. Each success changes that list and then notifies the adapter. A
 * pull-to-refresh resets paging to page 1 and replaces the list, while a load-more appends the
 * next page. Progress reaches the view through showLoading/hideLoading or through the Message,
 * with what 0 and then what 1. After onDestroy clears the error handler, resetModel must run
 * before the presenter is used again.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.OrgPartnerStyleCRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleAActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleCActivity;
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

public class OrgPartnerStyleCPresenter extends BasePresenter<OrgPartnerStyleCRepository> {

    /**
     * 上一次请求的实际页码
     */
    private int lastReqPage = 1;

    /**
     * 分页的偏移值，用于分页请求下一页数据
     */
    private long lastArticleId = 0;
    
    /**
     * 用于记录加载更多时原有的元素个数位置
     */
    private int preEndIndex;

    /**
     * 第一次请求时候不驱逐缓存
     */
    private boolean isFirst = true;

    /**
     * Passed to every ErrorHandleSubscriber below; nulled in onDestroy and recreated by resetModel
     * when null.
     */
    private RxErrorHandler mErrorHandler;
    /**
     * Told about list changes after they happen: notifyDataSetChanged after a refresh,
     * notifyItemRangeInserted after a load-more.
     */
    private DefaultAdapter mAdapter;
    /**
     * The constructor replaces this with adapter.getInfos(), so clearing or adding here changes
     * exactly what the adapter shows; the initial empty ArrayList is discarded there.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();

    /**
     * 文章总数
     */
    private long totalSize;

    /**
     * Takes the repository and error handler from appComponent and binds articleList to the
     * adapter's list, so the adapter must be built before the presenter.
     */
    public OrgPartnerStyleCPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(OrgPartnerStyleCRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = adapter.getInfos();
    }

    /**
     * Setting this back to true makes the next pull-to-refresh read the cache again instead of
     * evicting it.
     */
    public void setIsFirst(boolean isFirst1) {
        isFirst = isFirst1;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    /**
     * Overrides the page the next request sends; a pull-to-refresh still resets it to 1 first.
     */
    public void setLastReqPage(int lastReqPage) {
        this.lastReqPage = lastReqPage;
    }

    public int getLastReqPage() {
        return lastReqPage;
    }

    /**
     * Overwritten by the server's total on every successful refresh; load-more responses leave it
     * alone.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Counts the adapter's list, meaning every record loaded since the last refresh, which can
     * differ from getTotalSize.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * Model或错误处理器为空时,使用传入的AppComponent重新创建
     */
    public void resetModel(AppComponent appComponent) {
        // Needed after onDestroy, which nulls mErrorHandler; each part is recreated only when
        // null, so live instances are kept.
        if (mModel == null)
            this.mModel = appComponent.repositoryManager().createRepository(OrgPartnerStyleCRepository.class);
        if (mErrorHandler == null)
            this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * 获取文章列表
     */
    public void requestArticleList(final Message msg, final boolean pullToRefresh, String url, IntentExtraBody extraBody) {
        boolean isEvictCache = false;// 是否驱逐缓存,为true即不使用缓存
        if (pullToRefresh) {// 下拉刷新默认只请求第一页
            // The reset happens before the request, so if the refresh fails the page stays 1 and
            // the next load-more asks for page 1 again, appending to the old rows.
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // Cache rule traced: with isFirst true, the first refresh reads the cache (isEvictCache
        // false) and clears isFirst; each later refresh evicts (true); a load-more never evicts.
        // Refresh, refresh, load-more sends false, true, false.
        if (pullToRefresh && isFirst) {// 首次进入使用缓存
            isFirst = false;// 第一次进入界面请求一次网络数据之后改为false
        } else {
            isEvictCache = pullToRefresh;// 下拉刷新才isEvictCache传true
        }
        //每次动态设置page，传入bean
        extraBody.setPage(lastReqPage);
        Map<String, Object> requestMap = null;
        try {
            // If the body-to-map conversion throws IllegalAccessException, the catch below skips
            // the request and no loading is shown, but the paging reset and isFirst change above
            // have already taken effect.
            requestMap = CommonUtils.getObjectToMap(extraBody);
            // The long offset is narrowed to int for the repository call.
            mModel.getArticleList((int) lastArticleId, url, requestMap, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {// 显示进度条
                        // This callback runs on the main thread because the later
                        // subscribeOn(mainThread) decides where subscription side effects run,
                        // while the earlier subscribeOn(io) keeps the network call on io.
                        if (pullToRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            // A load-more sends the same Message twice, what 0 here and what 1 in
                            // doFinally, so it must not be recycled at this point.
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();// 不回收msg,因为还要复用
                        }
                        // Registering the disposable lets the base presenter cancel the request
                        // when it is torn down.
                        addDispose(disposable);
                    })//请求与结果都在主线程处理
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {// 隐藏进度条
                        // doFinally runs after success and after error, so loading is always
                        // ended; on refresh the Message is recycled here since it is not sent
                        // again.
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData articleData) {
                            // A null records list becomes empty, so the refresh still clears the
                            // old rows and notifies the adapter.
                            List<ArticleInfo> list = articleData.getRecords();
                            if (null == list) {
                                list = new ArrayList<>();
                            }
                            if (null != list){
                                for (ArticleInfo info : list) {
                                    // Tags every record of this page with a fixed parent label.
                                    info.setParentIntentActivity("SerieA");
                                }
                            }

                            // Advanced only when a response arrives, so after a failure the next
                            // load-more repeats the same page.
                            lastReqPage++;
                            if (pullToRefresh) {
                                totalSize = articleData.getTotal();// 刷新才重新设置数量
                                articleList.clear();// 刷新才清空并重载
                            }
                            // Example: 20 rows loaded and 10 arrive, so preEndIndex is 20 and rows
                            // 20 to 29 are announced as inserted; on refresh the list was just
                            // cleared, so it is 0.
                            preEndIndex = articleList.size();// 记录刷新之前集合的size
                            articleList.addAll(list);
                            // The empty-state callback is sent only when the target is
                            // OrgPartnerStyleCActivity.
                            if (msg.getTarget() instanceof OrgPartnerStyleCActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                            if (pullToRefresh) {
                                // A refresh replaced every row, so the whole list is rebound
                                // instead of one range.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, list.size());// 显示加载更多时 刷新adapter数据
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The base subscriber hands the error to the shared error handler; the
                            // list keeps its rows and the view still learns whether it is empty.
                            super.onError(t);
                            if (msg.getTarget() instanceof OrgPartnerStyleCActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文章列表
     * 失败后延迟重试
     */
    public void requestSpecialArticleList(final Message msg, final boolean pullToRefresh, String url, IntentExtraBody extraBody, ArticleWidgets outWidget) {
        boolean isEvictCache = false;// 是否驱逐缓存,为true即不使用缓存
        // Reset before the request, so a refresh that fails even after retries leaves the page at
        // 1 for the next load-more.
        if (pullToRefresh) {// 下拉刷新默认只请求第一页
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // Same cache rule for this variant: only the first refresh while isFirst is true reads the
        // cache; later refreshes evict it and load-more never does.
        if (pullToRefresh && isFirst) {// 首次进入使用缓存
            isFirst = false;// 第一次进入界面请求一次网络数据之后改为false
        } else {
            isEvictCache = pullToRefresh;// 下拉刷新才isEvictCache传true
        }
        //每次动态设置page，传入bean
        extraBody.setPage(lastReqPage);
        Map<String, Object> requestMap = null;
        try {
            requestMap = CommonUtils.getObjectToMap(extraBody);
            // RetryWithDelay(3, 2) resubscribes up to three times with a delay between tries.
            // Since retryWhen sits above doOnSubscribe, only the repository call is repeated, so
            // the start signal fires once and doFinally runs once after the final outcome.
            mModel.getArticleList((int) lastArticleId, url, requestMap, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {// 显示进度条
                        if (pullToRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();// 不回收msg,因为还要复用
                        }
                        addDispose(disposable);
                    })//请求与结果都在主线程处理
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {// 隐藏进度条
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();
                            // Recycled only on refresh; a load-more passes the Message to the
                            // target a second time instead.
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData articleData) {
                            List<ArticleInfo> list = articleData.getRecords();
                            if (null == list) {
                                list = new ArrayList<>();
                            }
                            // Every record gets the source name; outWidget only when non-null.
                            if (null != list) {
                                for (ArticleInfo info : list) {
                                    info.setParentIntentActivity("SerieA");
                                    if (null != outWidget) info.setOutWidget(outWidget);
                                }
                            }

                            // Not advanced when every retry has failed, so the same page is asked
                            // for next time.
                            lastReqPage++;
                            if (pullToRefresh) {
                                totalSize = articleData.getTotal();// 刷新才重新设置数量
                                articleList.clear();// 刷新才清空并重载
                            }
                            // Example: 5 rows present and a page of 3 arrives, so rows 5 to 7 are
                            // reported inserted.
                            preEndIndex = articleList.size();// 记录刷新之前集合的size
                            articleList.addAll(list);
                            if (msg.getTarget() instanceof OrgPartnerStyleCActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                            if (pullToRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, list.size());// 显示加载更多时 刷新adapter数据
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Reached only after the retries are used up; the rows are kept and
                            // the empty-state check still runs.
                            super.onError(t);
                            if (msg.getTarget() instanceof OrgPartnerStyleCActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知界面列表是否为空
     */
    private void handleEmptyData(IView iView) {
        // Judges the whole accumulated list, not the latest page, so a load-more that returns
        // nothing after earlier rows still reports not empty.
        boolean isEmpty = false;
        if (articleList.size() == 0) {
            isEmpty = true;
        }
        // Other IView types get no callback.
        if (iView instanceof OrgPartnerStyleCActivity) {
            ((OrgPartnerStyleCActivity) iView).onEmptyData(isEmpty);
        }
    }

    /**
     * 点赞或取消点赞
     */
    public void doPraiseEvent(final Message msg, PraiseEventData praiseEventData) {
        // Sends a like or unlike; doFinally recycles msg after either outcome, so the caller must
        // not reuse it.
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);// 将 Disposable 添加到 CompositeDisposable 中统一管理
                })//请求与结果都在主线程处理
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        baseResponse.getCode();
                        //修改点赞数据
                        if (praiseEventData.getPosition() < articleList.size()) {
                            ArticleInfo info = articleList.get(praiseEventData.getPosition());
                            // A praise of 1 means like: isLike becomes 1 and likeNum rises by one.
                            // Any other value unlikes and lowers it by one, so 5 becomes 4.
                            if (praiseEventData.getPraise() == 1) {
                                info.setIsLike(1);
                                info.setLikeNum(info.getLikeNum() + 1);
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                info.setIsLike(0);
                                info.setLikeNum(info.getLikeNum() - 1);
                                Tool.toast().showToast(R.string.praise_cancel);
                            }
                            // Only an OrgPartnerStyleAActivity target is told to update the icon;
                            // the adapter itself is not notified here.
                            if (msg.getTarget() instanceof OrgPartnerStyleAActivity) {
                                ((OrgPartnerStyleAActivity) msg.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On failure the local like state is left as it was; a toast shows, and an
                        // OrgPartnerStyleAActivity target gets doPraiseError.
                        Tool.toast().showToast(R.string.praise_fail);
                        if (msg.getTarget() instanceof OrgPartnerStyleAActivity) {
                            ((OrgPartnerStyleAActivity) msg.getTarget()).doPraiseError();
                        }
                    }
                });
    }

    /**
     * 数据埋点
     */
    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        // Both handlers are empty and onError does not call super, so neither the result nor an
        // error reaches the view or the shared error handler.
        mModel.dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);// 将 Disposable 添加到 CompositeDisposable 中统一管理
                })//请求与结果都在主线程处理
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
        // Base teardown runs first; with the error handler then dropped, resetModel must run
        // before any further request.
        super.onDestroy();
        this.mErrorHandler = null;
    }

}
