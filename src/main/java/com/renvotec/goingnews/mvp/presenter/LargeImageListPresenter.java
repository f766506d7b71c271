/*
 * Loads paged article lists into a list that it shares with the adapter, and handles article likes
 * and reporting events for the large image list screen. Both request methods reset the paging
 * state on pull-to-refresh, fetch the page held in lastReqPage on an io thread, and deliver
 * results on the main thread. There they append or replace records, move to the next page, tell
 * the adapter which rows changed, and update the empty state of a LargeImageListFragment or a
 * LargeImageListActivity. Loading UI is shown through the Message target: showLoading and
 * hideLoading on refresh, and messages with what 0 and 1 when paging. onDestroy clears the error
 * handler, and resetModel restores it and the repository when they are null.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.text.TextUtils;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.LargeImageListRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeImageListActivity;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.LargeImageListFragment;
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

/**
 * ================================================
 * Description: 大图列表
 */

public class LargeImageListPresenter extends BasePresenter<LargeImageListRepository> {

    private RxErrorHandler mErrorHandler;
    /**
     * The page number sent with the next request. It is reset to 1 on refresh and goes up by one
     * after each successful response.
     */
    private int lastReqPage = 1;
    // 分页加载起始索引
    private int preEndIndex;
    // 下拉刷新标记
    private boolean isFirst = true;
    // 当前栏目所有文章记录数
    private long    totalSize;
    // 当前栏目所有已加载文章记录
    private List<ArticleInfo> articleList = new ArrayList<>();
    /**
     * The adapter whose item list is shared with articleList, so changes to articleList must be
     * followed by a notify call on it.
     */
    private DefaultAdapter    mAdapter;
    // 当前栏目上一次同步记录ID
    private long lastArticleId = 0;

    public LargeImageListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(LargeImageListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // Replaces the initial empty list with the adapter's own list, so every add and clear
        // below changes what the adapter shows.
        articleList = mAdapter.getInfos();
    }

    //=====================================getters/setters START===================================//

    public void setIsFirst(boolean isFirst) {
        // Setting this back to true makes the next pull-to-refresh pass false as the repository's
        // last argument again.
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public void setLastReqPage(int page) {
        this.lastReqPage = page;
    }

    public int getLastReqPage() {
        return lastReqPage;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentArticleSize() {
        // Counts the records held in the shared adapter list, not the server total kept in
        // totalSize.
        return articleList.size();
    }

    //=====================================getters/setters END===================================//

    /**
     * 重新恢复model和部分必要变量
     */
    public void resetModel(AppComponent appComponent) {
        // Each part is recreated only when it is null, for example after onDestroy has cleared the
        // error handler, so calling this on a live presenter changes nothing.
        if (this.mModel == null) {
            this.mModel = appComponent.repositoryManager().createRepository(LargeImageListRepository.class);
        }
        if (this.mErrorHandler == null) {
            this.mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * 读取普通文章
     *
     * @param isPullToRefresh true表示下拉刷新，false表示分页加载
     */
    public void requestArticleList(Message msg, boolean isPullToRefresh, String typeId, IntentExtraBody body) {
        // realFresh is what the repository receives: false when paging, false on the first
        // pull-to-refresh while isFirst is set, and true on every later refresh.
        boolean realFresh = isPullToRefresh;
        if (isPullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        if (isPullToRefresh && isFirst) {
            realFresh = false;
            isFirst = false;
        }

        // The body carries the page number, so a refresh always asks for page 1 and paging asks
        // for the page after the last one that succeeded.
        body.setPage(lastReqPage);

        try {
            // If turning the body into a map fails, the catch below only prints the trace, so no
            // request is made and no loading UI appears.
            Map<String, Object> params = CommonUtils.getObjectToMap(body);

            mModel
                    .getArticleList((int) lastArticleId, typeId, params, realFresh)
                    .subscribeOn(Schedulers.io())
                    // 显示"正在加载"
                    .doOnSubscribe(disposable -> {
                        // doOnSubscribe runs on the main thread because the
                        // subscribeOn(mainThread) below it is its nearest one, while the fetch
                        // itself stays on the io thread set first.
                        if (isPullToRefresh) msg.getTarget().showLoading();
                        else {
                            msg.what = 0;
                            // The unrecycled send keeps msg usable, because doFinally sends it
                            // again with what 1 when paging.
                            msg.handleMessageToTargetUnrecycle();
                        }
                        // Adds the subscription to the presenter's disposables so it can be
                        // disposed along with the presenter.
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    // 隐藏"正在加载"
                    .doFinally(() -> {
                        // Runs after both success and error: a refresh hides the loading UI and
                        // recycles msg, and paging sends the same Message back with what 1.
                        if (isPullToRefresh) {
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
                            List<ArticleInfo> records = data.getRecords();
                            // A response with null records counts as an empty page, so the page
                            // number still goes up and nothing is inserted.
                            if (records == null) records = new ArrayList<>();

                            // Example: a refresh sends page 1 and success sets the next page to 2,
                            // so the next load-more asks for page 2 and then moves it to 3.
                            lastReqPage = lastReqPage + 1;
                            if (isPullToRefresh) {
                                // Only a refresh takes the server total and drops the old records;
                                // paging keeps totalSize and appends.
                                totalSize = data.getTotal();
                                articleList.clear();
                            }

                            // The insert position is the size before appending. For example, with
                            // 20 items and 10 new records, rows 20 to 29 are reported as inserted.
                            preEndIndex = articleList.size();
                            articleList.addAll(records);

                            // 处理空数据提示
                            if (msg.getTarget() instanceof LargeImageListFragment) {
                                // handleEmptyData works out the view type itself, so exactly one
                                // of these two checks passes for either screen type, and any other
                                // target gets no empty-state update.
                                handleEmptyData(msg.getTarget());
                            }
                            if (msg.getTarget() instanceof LargeImageListActivity) {
                                handleEmptyData(msg.getTarget());
                            }

                            // A refresh replaces the whole list, so it needs a full notify; paging
                            // reports only the inserted range.
                            if (isPullToRefresh) mAdapter.notifyDataSetChanged();
                            else mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Lets the error handler report the failure first. The page number is
                            // left unchanged, so the next request asks for the same page again.
                            super.onError(t);
                            if (msg.getTarget() instanceof LargeImageListFragment) {
                                // The empty state is computed from the records still held, so a
                                // failed refresh keeps the old items visible and shows empty only
                                // if there were none.
                                handleEmptyData(msg.getTarget());
                            }
                            if (msg.getTarget() instanceof LargeImageListActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取自定义文章Widget的后台同步文章
     *
     * @param isPullToRefresh true表示下拉刷新，false表示分页加载
     */
    public void requestSpecialArticleList(Message msg,
                                          boolean isPullToRefresh,
                                          String typeId,
                                          IntentExtraBody body,
                                          final ArticleWidgets outWidget) {
        // Follows the same refresh, first-load and paging rules as requestArticleList. The
        // differences are the retries and that each fetched record is tagged with outWidget.
        boolean realFresh = isPullToRefresh;
        if (isPullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        if (isPullToRefresh && isFirst) {
            realFresh = false;
            isFirst = false;
        }

        body.setPage(lastReqPage);

        try {
            // A failed body-to-map conversion is only printed, so nothing is requested and no
            // loading UI is shown.
            Map<String, Object> params = CommonUtils.getObjectToMap(body);

            // retryWhen sits upstream of doOnSubscribe and doFinally, so retries resubscribe only
            // to the fetch, and loading is shown and hidden once for the whole attempt.
            mModel
                    .getArticleList((int) lastArticleId, typeId, params, realFresh)
                    .subscribeOn(Schedulers.io())
                    // 失败后做3次2秒间隔重连
                    .retryWhen(new RetryWithDelay(3, 2))
                    // 显示"正在加载"
                    .doOnSubscribe(disposable -> {
                        // Runs on the main thread, set by the later subscribeOn, and shows either
                        // the refresh loading UI or a what 0 message for paging.
                        if (isPullToRefresh) msg.getTarget().showLoading();
                        else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        // Adds the subscription to the presenter's disposables.
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    // 隐藏"正在加载"
                    .doFinally(() -> {
                        // Runs once, after the final success or after the last failed retry.
                        if (isPullToRefresh) {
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
                            List<ArticleInfo> records = data.getRecords();
                            // A null page becomes an empty list, so the loop below and the insert
                            // count see zero records.
                            if (records == null) records = new ArrayList<>();
                            // 绑定自定义widget
                            if (records != null && outWidget != null) {
                                for (ArticleInfo info : records) {
                                    info.setOutWidget(outWidget);
                                }
                            }

                            // The page number advances only on success, for example from 1 to 2
                            // after a refresh.
                            lastReqPage = lastReqPage + 1;
                            if (isPullToRefresh) {
                                // A refresh replaces the total and the stored records; paging
                                // keeps both and appends.
                                totalSize = data.getTotal();
                                articleList.clear();
                            }

                            // The insert start is the old size: 40 stored items plus 10 new
                            // records gives rows 40 to 49.
                            preEndIndex = articleList.size();
                            articleList.addAll(records);

                            // 处理空数据提示
                            if (msg.getTarget() instanceof LargeImageListFragment) {
                                // handleEmptyData dispatches on the view type, so one of these
                                // checks passes for either supported screen.
                                handleEmptyData(msg.getTarget());
                            }
                            if (msg.getTarget() instanceof LargeImageListActivity) {
                                handleEmptyData(msg.getTarget());
                            }

                            // A refresh needs a full redraw, while paging reports only the new
                            // rows.
                            if (isPullToRefresh) mAdapter.notifyDataSetChanged();
                            else mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Called only after every retry has failed. The page number stays
                            // where it was, and the empty state reflects the records still in the
                            // list.
                            super.onError(t);
                            if (msg.getTarget() instanceof LargeImageListFragment) {
                                handleEmptyData(msg.getTarget());
                            }
                            if (msg.getTarget() instanceof LargeImageListActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断空提示框显示
     */
    private void handleEmptyData(IView mView) {
        // The view is told it is empty only when no records are held at all, whatever totalSize
        // says.
        boolean isEmptyData = articleList.size() == 0;
        if (mView instanceof LargeImageListFragment) {
            ((LargeImageListFragment) mView).onEmptyData(isEmptyData);
        }
        if (mView instanceof LargeImageListActivity) {
            ((LargeImageListActivity) mView).onEmptyData(isEmptyData);
        }
    }

    /**
     * 文章点赞
     */
    public void doPraiseEvent(Message msg, final PraiseEventData praiseEventData) {
        // The article at the given position is captured before the request, or null if the
        // position is past the end, so that the response can check the same article is still
        // there.
        final ArticleInfo praisedArticle = praiseEventData.getPosition() < articleList.size()
                ? articleList.get(praiseEventData.getPosition()) : null;
        // msg is recycled in doFinally after both success and error, so the view callbacks below
        // must not keep it.
        mModel
                .doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> msg.recycle())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse data) {
                        // Example: likeNum 5 with praise 1 becomes 5 plus 1, so 6, and isLike 1;
                        // any other praise value sets isLike 0 and subtracts one.
                        data.getCode();

                        // 更新点赞数据
                        if (praiseEventData.getPosition() < articleList.size() && praisedArticle != null
                                && TextUtils.equals(articleList.get(praiseEventData.getPosition()).getId(), praisedArticle.getId())) {
                            // The like state changes only if the position is still in range and
                            // holds an article with the same id as the captured one, since a
                            // refresh may have replaced the list while the request was running.
                            ArticleInfo articleInfo = articleList.get(praiseEventData.getPosition());
                            if (praiseEventData.getPraise() == 1) {
                                articleInfo.setIsLike(1);
                                articleInfo.setLikeNum((articleInfo.getLikeNum() + 1));
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                articleInfo.setIsLike(0);
                                articleInfo.setLikeNum((articleInfo.getLikeNum() - 1));
                                Tool.toast().showToast(R.string.praise_cancel);
                            }
                            // 更新UI图标
                            if (msg.getTarget() instanceof LargeImageListFragment) {
                                ((LargeImageListFragment) msg.getTarget())
                                        .updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                            } else if (msg.getTarget() instanceof LargeImageListActivity) {
                                ((LargeImageListActivity) msg.getTarget())
                                        .updatePraiseIcon(praiseEventData.getPosition(), praiseEventData.getPraise());
                            }
                        } else if (msg.getTarget() instanceof LargeImageListFragment) {
                            // another article is there now; still free the praise button
                            ((LargeImageListFragment) msg.getTarget()).doPraiseError();
                        } else if (msg.getTarget() instanceof LargeImageListActivity) {
                            ((LargeImageListActivity) msg.getTarget()).doPraiseError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Tool.toast().showToast(R.string.praise_fail);
                        // On a failed request the stored article is left unchanged. The toast is
                        // shown, and the screen is told to undo its pending state.
                        if (msg.getTarget() instanceof LargeImageListFragment) {
                            ((LargeImageListFragment) msg.getTarget()).doPraiseError();
                        } else if (msg.getTarget() instanceof LargeImageListActivity) {
                            ((LargeImageListActivity) msg.getTarget()).doPraiseError();
                        }
                    }
                });
    }

    /**
     * 文章数据埋点
     */
    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        // Sends the event and ignores the outcome: onNext does nothing, and onError does not call
        // super, so the error handler never sees a failure here.
        mModel
                .dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        // 不提示错误
                    }

                    @Override
                    public void onNext(BaseResponse data) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        // Base cleanup runs first, then the error handler is dropped. resetModel can bring it back
        // before the presenter is used again.
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
