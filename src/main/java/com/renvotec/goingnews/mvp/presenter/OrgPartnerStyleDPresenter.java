/*
 * Loads a paged article list into a RecyclerView adapter's backing list, and sends like/unlike and
 * tracking events through OrgPartnerStyleDRepository. The two list requests share paging state
 * (lastReqPage, preEndIndex, lastArticleId), the isFirst cache flag and articleList, which is the
 * adapter's own list, so each success edits it and then notifies the adapter. A pull-to-refresh
 * starts again at page 1 and replaces the rows; a load-more appends the next page. The view hears
 * about progress through showLoading/hideLoading or through the Message with what 0 and then 1.
 * Once onDestroy has dropped the error handler, resetModel has to run before further use.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.OrgPartnerStyleDRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleAActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleDActivity;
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

public class OrgPartnerStyleDPresenter extends BasePresenter<OrgPartnerStyleDRepository> {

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
     * Handed to each ErrorHandleSubscriber; onDestroy nulls it and resetModel recreates it.
     */
    private RxErrorHandler mErrorHandler;
    /**
     * Notified after articleList changes: whole-list on refresh, a range insert on load-more.
     */
    private DefaultAdapter mAdapter;
    /**
     * The constructor swaps this for adapter.getInfos(), so any clear or add here is what the
     * adapter displays; the empty ArrayList created here is dropped there.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();

    /**
     * 文章总数
     */
    private long totalSize;

    /**
     * Pulls the repository and error handler from appComponent and binds articleList to the
     * adapter's list, so the adapter has to exist first.
     */
    public OrgPartnerStyleDPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(OrgPartnerStyleDRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = adapter.getInfos();
    }

    /**
     * Passing true lets the next pull-to-refresh use the cache again rather than evicting it.
     */
    public void setIsFirst(boolean isFirst1) {
        isFirst = isFirst1;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    /**
     * Sets the page for the next request; a pull-to-refresh resets it to 1 regardless.
     */
    public void setLastReqPage(int lastReqPage) {
        this.lastReqPage = lastReqPage;
    }

    public int getLastReqPage() {
        return lastReqPage;
    }

    /**
     * Replaced by the server's total after each successful refresh; load-more leaves it unchanged.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Size of the adapter's list, i.e. all records loaded since the last refresh; not the same
     * figure as getTotalSize.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * Model或错误处理器为空时,使用传入的AppComponent重新创建
     */
    public void resetModel(AppComponent appComponent) {
        // Required after onDestroy nulls mErrorHandler; only null parts are recreated, existing
        // ones stay.
        if (mModel == null)
            this.mModel = appComponent.repositoryManager().createRepository(OrgPartnerStyleDRepository.class);
        if (mErrorHandler == null)
            this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * 获取文章列表
     */
    public void requestArticleList(final Message msg, final boolean pullToRefresh, String url, IntentExtraBody extraBody) {
        boolean isEvictCache = false;// 是否驱逐缓存,为true即不使用缓存
        if (pullToRefresh) {// 下拉刷新默认只请求第一页
            // Reset up front, so if the refresh fails the page remains 1 and the next load-more
            // requests page 1 and appends it to the old rows.
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // Cache rule traced: while isFirst is true the first refresh uses the cache (isEvictCache
        // false) and clears isFirst; later refreshes evict (true); load-more never evicts.
        // Refresh, refresh, load-more gives false, true, false.
        if (pullToRefresh && isFirst) {// 首次进入使用缓存
            isFirst = false;// 第一次进入界面请求一次网络数据之后改为false
        } else {
            isEvictCache = pullToRefresh;// 下拉刷新才isEvictCache传true
        }
        //每次动态设置page，传入bean
        extraBody.setPage(lastReqPage);
        Map<String, Object> requestMap = null;
        try {
            // Should the body-to-map conversion throw IllegalAccessException, the catch skips the
            // request and shows no loading, though the paging reset and isFirst change above still
            // stick.
            requestMap = CommonUtils.getObjectToMap(extraBody);
            // The long offset is cast to int for the repository call.
            mModel.getArticleList((int) lastArticleId, url, requestMap, isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {// 显示进度条
                        // Runs on the main thread because the later subscribeOn(mainThread) picks
                        // the thread for subscription side effects, while the first
                        // subscribeOn(io) keeps the network call on io.
                        if (pullToRefresh) {
                            msg.getTarget().showLoading();
                        } else {
                            // On load-more the same Message goes out twice, what 0 now and what 1
                            // in doFinally, so it is kept unrecycled here.
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();// 不回收msg,因为还要复用
                        }
                        // Added to the base presenter's disposables so teardown can cancel the
                        // request.
                        addDispose(disposable);
                    })//请求与结果都在主线程处理
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {// 隐藏进度条
                        // doFinally follows both success and error, so loading always ends; on
                        // refresh the Message is recycled because nothing sends it again.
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
                            // A null records list is treated as empty, so a refresh still clears
                            // old rows and notifies.
                            List<ArticleInfo> list = articleData.getRecords();
                            if (null == list) {
                                list = new ArrayList<>();
                            }
                            if (null != list){
                                for (ArticleInfo info : list) {
                                    // Tags every record of this page with a fixed parent label.
                                    info.setParentIntentActivity("SanMarino");
                                }
                            }

                            // Moves on only when a response arrives; a failed load-more is retried
                            // with the same page next time.
                            lastReqPage++;
                            if (pullToRefresh) {
                                totalSize = articleData.getTotal();// 刷新才重新设置数量
                                articleList.clear();// 刷新才清空并重载
                            }
                            // Example: 30 rows present and 10 arrive, so preEndIndex is 30 and
                            // rows 30 to 39 are reported inserted; after a refresh clear it is 0.
                            preEndIndex = articleList.size();// 记录刷新之前集合的size
                            articleList.addAll(list);
                            // Only an OrgPartnerStyleDActivity target receives the empty-state
                            // callback.
                            if (msg.getTarget() instanceof OrgPartnerStyleDActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                            if (pullToRefresh) {
                                // Every row was replaced, so the full list is rebound rather than
                                // a range.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, list.size());// 显示加载更多时 刷新adapter数据
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // The base subscriber routes the error to the shared handler; rows are
                            // kept and the empty-state check still runs.
                            super.onError(t);
                            if (msg.getTarget() instanceof OrgPartnerStyleDActivity) {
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
        // Reset before sending, so if all retries fail the page stays 1 for the next load-more.
        if (pullToRefresh) {// 下拉刷新默认只请求第一页
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // Cache rule for this variant too: only the first refresh while isFirst is true uses the
        // cache; later refreshes evict and load-more never does.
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
            // RetryWithDelay(3, 2) resubscribes up to three times with a delay between attempts.
            // With retryWhen above doOnSubscribe, only the repository call repeats, so the start
            // signal fires once and doFinally once after the final result.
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
                            // Recycled only on refresh; on load-more the Message is sent to the
                            // target again instead.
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
                                    info.setParentIntentActivity("SanMarino");
                                    if (null != outWidget) info.setOutWidget(outWidget);
                                }
                            }

                            // Unchanged if every retry failed, so the same page is requested next.
                            lastReqPage++;
                            if (pullToRefresh) {
                                totalSize = articleData.getTotal();// 刷新才重新设置数量
                                articleList.clear();// 刷新才清空并重载
                            }
                            // Example: 8 rows and a page of 4 arrives, so rows 8 to 11 are
                            // reported inserted.
                            preEndIndex = articleList.size();// 记录刷新之前集合的size
                            articleList.addAll(list);
                            if (msg.getTarget() instanceof OrgPartnerStyleDActivity) {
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
                            // Reached only after the retries run out; rows stay and the
                            // empty-state check still runs.
                            super.onError(t);
                            if (msg.getTarget() instanceof OrgPartnerStyleDActivity) {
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
        // Looks at the whole accumulated list, not the latest page, so an empty load-more after
        // earlier rows still reports not empty.
        boolean isEmpty = false;
        if (articleList.size() == 0) {
            isEmpty = true;
        }
        // Any other IView receives no callback.
        if (iView instanceof OrgPartnerStyleDActivity) {
            ((OrgPartnerStyleDActivity) iView).onEmptyData(isEmpty);
        }
    }

    /**
     * 点赞或取消点赞
     */
    public void doPraiseEvent(final Message msg, PraiseEventData praiseEventData) {
        // Sends a like or unlike; msg is recycled in doFinally on either outcome, so callers must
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
                            // Praise 1 likes: isLike becomes 1 and likeNum goes up by one. Any
                            // other value unlikes and takes one off, e.g. 3 becomes 2.
                            if (praiseEventData.getPraise() == 1) {
                                info.setIsLike(1);
                                info.setLikeNum(info.getLikeNum() + 1);
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                info.setIsLike(0);
                                info.setLikeNum(info.getLikeNum() - 1);
                                Tool.toast().showToast(R.string.praise_cancel);
                            }
                            // The icon callback reaches only an OrgPartnerStyleAActivity target;
                            // the adapter is not notified here.
                            if (msg.getTarget() instanceof OrgPartnerStyleAActivity) {
                                ((OrgPartnerStyleAActivity) msg.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The local like state is untouched on failure; a toast shows and an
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
        // Both handlers are empty and onError skips super, so neither result nor error reaches the
        // view or the shared error handler.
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
        // Base teardown runs first; the error handler is then dropped, so resetModel must be
        // called before another request.
        super.onDestroy();
        this.mErrorHandler = null;
    }

}
