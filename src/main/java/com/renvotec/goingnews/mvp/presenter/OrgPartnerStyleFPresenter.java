/*
 * Fetches an organisation's article pages into the adapter-backed list and handles like/unlike and
 * tracking requests through its repository. The two list methods share paging state. A refresh
 * restarts at page 1 and clears the list, a load-more appends, and lastReqPage advances only when
 * a page is delivered. Requests subscribe on the IO scheduler, and every view signal, list
 * mutation and adapter notification happens on the main thread. After onDestroy drops the error
 * handler, resetModel recreates the missing pieces so requests can be sent again.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.OrgPartnerStyleFRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleFActivity;
import com.kobais.common.Tool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class OrgPartnerStyleFPresenter extends BasePresenter<OrgPartnerStyleFRepository> {
    private RxErrorHandler mErrorHandler;
    private List<ArticleInfo> articleList = new ArrayList<>();
    private DefaultAdapter mAdapter;
    /**
     * Page number for the next request. It resets to 1 on refresh and is incremented only by a
     * successful onNext, so after a failure the same page is requested again.
     */
    private int lastReqPage = 1;
    /**
     * Item count before the last append, which becomes the first inserted position reported to the
     * adapter.
     */
    private int preEndIndex;
    /**
     * Server total, updated on refresh only.
     */
    private long totalSize;
    private long lastArticleId = 0;
    /**
     * Set until the first refresh. That refresh reads through the cache, and every later refresh
     * evicts it.
     */
    private boolean isFirst = true;

    public OrgPartnerStyleFPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(OrgPartnerStyleFRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // Clears, appends and like-count changes below all act on the list from getInfos, and the
        // request callbacks notify the adapter after each list change.
        this.articleList = adapter.getInfos();
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setLastReqPage(int page) {
        this.lastReqPage = page;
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
     * Against getTotalSize this shows how many of the server's items are already loaded.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * Rebuilds the model or error handler only if null, so the presenter works again after
     * onDestroy cleared the handler.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null)
            this.mModel = appComponent.repositoryManager().createRepository(OrgPartnerStyleFRepository.class);
        if (mErrorHandler == null)
            this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * A refresh restarts from page 1 and replaces the list; otherwise the next page is appended.
     * msg supplies the target view and is reused to signal start and finish.
     */
    public void requestArticleList(Message msg, boolean isRefresh, String url, IntentExtraBody intentExtra) {
        if (isRefresh) {
            this.lastReqPage = 1;
            preEndIndex = 0;
            this.lastArticleId = 0;
        }
        boolean isEvictCache = isRefresh;

        // Eviction equals isRefresh except for the first refresh. First refresh gives false, later
        // refreshes give true, and load-more gives false.
        if (isRefresh && isFirst) {
            isFirst = false;
            isEvictCache = false;
        }
        // Set on the body before it becomes the request map, so the query uses the current
        // lastReqPage.
        intentExtra.setPage(this.lastReqPage);
        try {
            // An IllegalAccessException from getObjectToMap lands in the catch below. Then nothing
            // is requested and no loading signal is sent.
            mModel.getArticleList((int) lastArticleId, url, CommonUtils.getObjectToMap(intentExtra), isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        if (isRefresh) {
                            msg.getTarget().showLoading();//显示下拉刷新的进度条
                        } else {
                            // Load-more is signalled with what = 0 at the start and what = 1 at
                            // the end, on the same message object.
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (isRefresh) {
                            msg.getTarget().hideLoading();//隐藏下拉刷新的进度条
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData articleData) {
                    // Missing records are treated as an empty page, and the counter and refresh
                    // clear still apply.
                    List<ArticleInfo> records = articleData.getRecords();
                    if (records == null)
                        records = new ArrayList<>();
                    if (records != null) {
                        for (ArticleInfo info : records) {
                            // Each article gets a fixed source name before it is added.
                            info.setParentIntentActivity("ChiccioneGroup");
                        }
                    }
                    // Example: a refresh asks for page 1, success sets 2, and the next load-more
                    // asks for page 2.
                    lastReqPage++;
                    if (isRefresh) {
                        totalSize = articleData.getTotal();
                        articleList.clear();
                    }

                    // With 20 items loaded and 4 arriving, preEndIndex is 20 and positions 20 to
                    // 23 are reported as new.
                    preEndIndex = articleList.size();
                    articleList.addAll(records);

                    //首次下载数据，或是下拉更新，都需要调用handleEmptyData()
                    if (msg.getTarget() instanceof OrgPartnerStyleFActivity)
                        handleEmptyData(msg.getTarget());

                    // The whole list changed on refresh, so everything is redrawn. Load-more
                    // reports only the appended range.
                    if (isRefresh)
                        mAdapter.notifyDataSetChanged();
                    else
                        mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                }

                @Override
                public void onError(Throwable t) {
                    // The base call forwards the error to the RxErrorHandler, and the empty check
                    // then lets a failed first load show the empty state.
                    super.onError(t);
                    if (msg.getTarget() instanceof OrgPartnerStyleFActivity)
                        handleEmptyData(msg.getTarget());
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rules as requestArticleList, plus retries on error and the optional articleWidgets
     * attached to every returned record.
     */
    public void requestSpecialArticleList(Message msg, boolean isRefresh, String url, IntentExtraBody intentExtra, ArticleWidgets articleWidgets) {
        if (isRefresh) {
            this.lastReqPage = 1;
            this.preEndIndex = 0;
            this.lastArticleId = 0;
        }
        boolean isEvictCache = isRefresh;

        if (isRefresh && isFirst) {
            isFirst = false;
            isEvictCache = false;
        }
        intentExtra.setPage(this.lastReqPage);
        try {
            mModel.getArticleList((int) lastArticleId, url, CommonUtils.getObjectToMap(intentExtra), isEvictCache)
                    .subscribeOn(Schedulers.io())
                    /**
                     * 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                     */
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        if (isRefresh) {
                            msg.getTarget().showLoading();//显示下拉刷新的进度条
                        } else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (isRefresh) {
                            msg.getTarget().hideLoading();//隐藏下拉刷新的进度条
                            msg.recycle();
                        } else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData articleData) {
                    List<ArticleInfo> records = articleData.getRecords();
                    if (records == null)
                        records = new ArrayList<>();
                    // Every record gets the source name; the widget only when one is given.
                    if (records != null) {
                        for (ArticleInfo info : records) {
                            info.setParentIntentActivity("ChiccioneGroup");
                            if (articleWidgets != null) info.setOutWidget(articleWidgets);
                        }
                    }
                    // Advances only on a delivered page, matching requestArticleList.
                    lastReqPage++;
                    if (isRefresh) {
                        totalSize = articleData.getTotal();
                        articleList.clear();
                    }

                    // Recorded before addAll so the range notification covers exactly the new
                    // records.
                    preEndIndex = articleList.size();
                    articleList.addAll(records);

                    //首次下载数据，或是下拉更新，都需要调用handleEmptyData()
                    if (msg.getTarget() instanceof OrgPartnerStyleFActivity)
                        handleEmptyData(msg.getTarget());

                    if (isRefresh)
                        mAdapter.notifyDataSetChanged();
                    else
                        mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (msg.getTarget() instanceof OrgPartnerStyleFActivity)
                        handleEmptyData(msg.getTarget());
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty means the list holds no items after the last change. A refresh with no records or a
     * failed first load reports empty; a failed load-more on a filled list does not.
     */
    private void handleEmptyData(IView view) {
        boolean isempty = articleList.size() == 0 ? true : false;
        if (view instanceof OrgPartnerStyleFActivity)
            ((OrgPartnerStyleFActivity) view).onEmptyData(isempty);
    }

    /**
     * Sends the like state and, on success, updates the article at the given position. msg is
     * recycled when the call finishes, whatever the outcome.
     */
    public void doPraiseEvent(Message msg, PraiseEventData praiseEventData) {
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                }).subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {

            @Override
            public void onNext(BaseResponse baseResponse) {
                baseResponse.getCode();
                // No local change happens if the position falls outside the current list, for
                // example after a refresh shrank it.
                if (praiseEventData.getPosition() < articleList.size()) {
                    ArticleInfo articleInfo = articleList.get(praiseEventData.getPosition());
                    // Praise 1 sets liked and adds one; any other value clears it and subtracts
                    // one, so a count of 3 becomes 4 or 2.
                    if (praiseEventData.getPraise() == 1) {
                        articleInfo.setIsLike(1);//1表示点赞状态，0表示未点赞状态
                        articleInfo.setLikeNum(articleInfo.getLikeNum() + 1);
                        Tool.toast().showToast(R.string.praise_success);
                    } else {
                        articleInfo.setIsLike(0);
                        articleInfo.setLikeNum(articleInfo.getLikeNum() - 1);
                        Tool.toast().showToast(R.string.praise_cancel);
                    }

                    // The view redraws the icon only when the target is this activity type.
                    if (msg.getTarget() instanceof OrgPartnerStyleFActivity)
                        ((OrgPartnerStyleFActivity) msg.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The article stays unchanged, and the activity is told through doPraiseError.
                Tool.toast().showToast(R.string.praise_fail);
                if (msg.getTarget() instanceof OrgPartnerStyleFActivity)
                    ((OrgPartnerStyleFActivity) msg.getTarget()).doPraiseError();
            }
        });
    }

    /**
     * Fire-and-forget tracking call. Both handlers are empty and onError skips super, so failures
     * are not passed to the RxErrorHandler.
     */
    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        mModel.dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                }).subscribeOn(AndroidSchedulers.mainThread())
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
        super.onDestroy();
        // Dropped after base teardown; resetModel recreates it if the presenter is reused.
        this.mErrorHandler = null;
    }
}
