/*
 * Loads paged article lists for a partner page into the list the adapter shows, and sends
 * like/unlike and tracking calls through the repository. Both list requests share one paging
 * state. A refresh resets to page 1 and replaces the list, a load-more appends and reports only
 * the new range, and the page counter moves on only after a page arrives. Network work subscribes
 * on the IO scheduler, while loading signals, list changes and adapter notifications run on the
 * main thread. onDestroy clears the error handler, and resetModel rebuilds whatever is null so the
 * presenter can issue requests again.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.OrgPartnerStyleERepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleAActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleEActivity;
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

public class OrgPartnerStyleEPresenter extends BasePresenter<OrgPartnerStyleERepository> {
    private RxErrorHandler mErrorHandler;
    private List<ArticleInfo> articleList = new ArrayList<>();
    private DefaultAdapter mAdapter;
    /**
     * Next page to request. It becomes 1 on refresh and is raised only in onNext, so a failed
     * request leaves it as it was and the same page is asked for next time.
     */
    private int lastReqPage = 1;
    /**
     * List size just before the latest append, used as the start position for
     * notifyItemRangeInserted.
     */
    private int preEndIndex;
    /**
     * Total reported by the server. It is set only on refresh and kept across load-more pages.
     */
    private long totalSize;
    private long lastArticleId = 0;
    /**
     * True until the first refresh runs. That refresh keeps the cache, and later refreshes evict
     * it.
     */
    private boolean isFirst = true;

    public OrgPartnerStyleEPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(OrgPartnerStyleERepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // All later clears, appends and like updates act on the list returned by getInfos, and
        // each list change in the request callbacks is followed by an adapter notification.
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
     * Compared with getTotalSize, this tells how much of the server total is already loaded.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * Recreates only what is null, such as the error handler that onDestroy clears, so a destroyed
     * presenter can be reused.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null)
            this.mModel = appComponent.repositoryManager().createRepository(OrgPartnerStyleERepository.class);
        if (mErrorHandler == null)
            this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * isRefresh true starts over at page 1 and replaces the list; false appends the next page. msg
     * carries the target view and is used to signal when loading starts and ends.
     */
    public void requestArticleList(Message msg, boolean isRefresh, String url, IntentExtraBody intentExtra) {
        if (isRefresh) {
            this.lastReqPage = 1;
            preEndIndex = 0;
            this.lastArticleId = 0;
        }
        boolean isEvictCache = isRefresh;

        // Cache eviction follows isRefresh except on the very first refresh. So the first refresh
        // gives false, any later refresh gives true, and any load-more gives false.
        if (isRefresh && isFirst) {
            isFirst = false;
            isEvictCache = false;
        }
        // The page is written into the body before it is converted to a query map, so the request
        // carries lastReqPage as it is at call time.
        intentExtra.setPage(this.lastReqPage);
        try {
            // If getObjectToMap throws IllegalAccessException, the catch below only prints it: no
            // request is made and no loading state is shown.
            mModel.getArticleList((int) lastArticleId, url, CommonUtils.getObjectToMap(intentExtra), isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        if (isRefresh) {
                            msg.getTarget().showLoading();//显示下拉刷新的进度条
                        } else {
                            // For load-more, what = 0 marks the start and what = 1 (in doFinally)
                            // marks the end on the same msg, so the view can tell the two apart.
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
                    // A null record list counts as an empty page. The page counter still advances,
                    // and on refresh the list is still cleared.
                    List<ArticleInfo> records = articleData.getRecords();
                    if (records == null)
                        records = new ArrayList<>();
                    if (records != null) {
                        for (ArticleInfo info : records) {
                            // Tags each article with a fixed source name before it joins the list.
                            info.setParentIntentActivity("SkyItalia");
                        }
                    }
                    // Example: a refresh sends page 1, success makes it 2, and the next load-more
                    // sends page 2.
                    lastReqPage++;
                    if (isRefresh) {
                        totalSize = articleData.getTotal();
                        articleList.clear();
                    }

                    // With 10 items shown and a 5-record page, preEndIndex is 10 and positions 10
                    // to 14 are reported as inserted.
                    preEndIndex = articleList.size();
                    articleList.addAll(records);

                    //首次下载数据，或是下拉更新，都需要调用handleEmptyData()
                    if (msg.getTarget() instanceof OrgPartnerStyleEActivity)
                        handleEmptyData(msg.getTarget());

                    // A refresh replaced the whole list, so everything is redrawn. A load-more
                    // reports only the appended range.
                    if (isRefresh)
                        mAdapter.notifyDataSetChanged();
                    else
                        mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                }

                @Override
                public void onError(Throwable t) {
                    // super.onError hands the error to the RxErrorHandler. The empty check then
                    // runs so that a failed first load, with nothing in the list, reports empty.
                    super.onError(t);
                    if (msg.getTarget() instanceof OrgPartnerStyleEActivity)
                        handleEmptyData(msg.getTarget());
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same paging, cache and signalling rules as requestArticleList. It also retries
     * failed requests and attaches articleWidgets to each record when one is given.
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
                            info.setParentIntentActivity("SkyItalia");
                            if (articleWidgets != null) info.setOutWidget(articleWidgets);
                        }
                    }
                    // Raised only on a successful page, as in requestArticleList.
                    lastReqPage++;
                    if (isRefresh) {
                        totalSize = articleData.getTotal();
                        articleList.clear();
                    }

                    // Insert position is taken before the append so the range notification below
                    // matches the new items.
                    preEndIndex = articleList.size();
                    articleList.addAll(records);

                    //首次下载数据，或是下拉更新，都需要调用handleEmptyData()
                    if (msg.getTarget() instanceof OrgPartnerStyleEActivity)
                        handleEmptyData(msg.getTarget());

                    if (isRefresh)
                        mAdapter.notifyDataSetChanged();
                    else
                        mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (msg.getTarget() instanceof OrgPartnerStyleEActivity)
                        handleEmptyData(msg.getTarget());
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Emptiness is judged from the list size alone. A refresh with no records or a failed first
     * load reports empty; a failed load-more on a filled list does not.
     */
    private void handleEmptyData(IView view) {
        boolean isempty = articleList.size() == 0 ? true : false;
        if (view instanceof OrgPartnerStyleEActivity)
            ((OrgPartnerStyleEActivity) view).onEmptyData(isempty);
    }

    /**
     * Sends a like or unlike and, on success, updates the article held at the given position. msg
     * is recycled once the call ends either way.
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
                // Skips the local update when the position is no longer inside the list, for
                // example after a refresh returned fewer items.
                if (praiseEventData.getPosition() < articleList.size()) {
                    ArticleInfo articleInfo = articleList.get(praiseEventData.getPosition());
                    // A praise value of 1 marks the article liked and adds one to its count; any
                    // other value marks it not liked and subtracts one, so 7 likes become 8 or 6.
                    if (praiseEventData.getPraise() == 1) {
                        articleInfo.setIsLike(1);//1表示点赞状态，0表示未点赞状态
                        articleInfo.setLikeNum(articleInfo.getLikeNum() + 1);
                        Tool.toast().showToast(R.string.praise_success);
                    } else {
                        articleInfo.setIsLike(0);
                        articleInfo.setLikeNum(articleInfo.getLikeNum() - 1);
                        Tool.toast().showToast(R.string.praise_cancel);
                    }

                    // The icon redraw is requested only when the target is of the checked activity
                    // type. Otherwise only the data changes.
                    if (msg.getTarget() instanceof OrgPartnerStyleAActivity)
                        ((OrgPartnerStyleAActivity) msg.getTarget()).updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // The article is left unchanged, and the view is told through doPraiseError.
                Tool.toast().showToast(R.string.praise_fail);
                if (msg.getTarget() instanceof OrgPartnerStyleAActivity)
                    ((OrgPartnerStyleAActivity) msg.getTarget()).doPraiseError();
            }
        });
    }

    /**
     * Sends a tracking event and ignores the result. onError is overridden without calling super,
     * so failures do not reach the RxErrorHandler.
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
        // Cleared after the base teardown; resetModel restores it before the presenter is used
        // again.
        this.mErrorHandler = null;
    }
}
