/*
 * Loads a paged list of media organisation articles into a RecyclerView adapter, for both
 * pull-to-refresh and load-more. The paging state lives in fields: the next page, the list size
 * before the last append and the total reported by the server. A refresh resets this state and
 * each successful page advances it, so the order of calls matters. The article list comes from the
 * adapter; onNext edits it and then notifies the adapter. The target must be MediaListActivity,
 * which also receives loading messages, progress messages and empty-state updates.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.MediaListRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.MediaListActivity;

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
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class MediaListPresenter extends BasePresenter<MediaListRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Next page number to request; it starts at 1 and a refresh resets it to 1.
     */
    private int lastReqPage = 1;
    /**
     * List size before the last append, used as the start index for notifyItemRangeInserted.
     */
    private int preEndIndex;
    private long lastArticleId = 0;
    private long totalSize;
    /**
     * True until the first refresh has been requested; that first refresh is not sent as a
     * pull-to-refresh.
     */
    private boolean isFirst = true;
    private List<ArticleInfo> articleList = new ArrayList<>();

    public MediaListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(MediaListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // The article list is taken from the adapter; the request path edits it and then calls the
        // adapter's notify methods.
        articleList = mAdapter.getInfos();
    }

    public void setIsFirst(boolean first) {
        this.isFirst = first;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setLastReqPage(int lastReqPage) {
        this.lastReqPage = lastReqPage;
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

    public long getCurrentArticleSize() {
        return articleList.size();
    }


    /**
     * Recreates the repository and the error handler only when they are null, such as after
     * onDestroy has cleared the handler.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            this.mModel = appComponent.repositoryManager().createRepository(MediaListRepository.class);
        }
        if (mErrorHandler == null) {
            this.mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * Requests one page for typeID, sending the fields of intentBody and the current language as
     * parameters. It then replaces the list on a refresh or appends to it on load-more. The target
     * is cast to MediaListActivity, so any other view type throws ClassCastException.
     */
    public void requestMediaOrganizationList(Message msg, boolean isRefresh, String typeID, IntentExtraBody intentBody) {
        MediaListActivity iView = (MediaListActivity) msg.getTarget();
        // Same id-to-name mapping as MainPresenter uses: unknown or missing ids fall back to
        // "Chinese".
        String language = "Chinese";
        if ("1".equals(LanguageKeeper.getLanguageID(iView))) {
            language = "Italian";
        } else if ("2".equals(LanguageKeeper.getLanguageID(iView))) {
            language = "Chinese";
        } else if ("3".equals(LanguageKeeper.getLanguageID(iView))) {
            language = "English";
        } else if ("4".equals(LanguageKeeper.getLanguageID(iView))) {
            language = "German";
        } else if ("5".equals(LanguageKeeper.getLanguageID(iView))) {
            language = "French";
        }
        boolean pullToRefresh = false;
        if (isRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // pullToRefresh is false for the very first refresh and for load-more, and true only for
        // later refreshes. For example, the first refresh with isFirst true gives false and clears
        // isFirst, so the next refresh gives true.
        if (isRefresh && isFirst) {
            pullToRefresh = false;
            isFirst = false;
        } else {
            pullToRefresh = isRefresh;
        }

        // The page number is set on the body before it is turned into a map, so it is sent as a
        // parameter.
        intentBody.setPage(lastReqPage);
        try {
            Map<String, Object> parameterMap = CommonUtils.getObjectToMap(intentBody);
            parameterMap.put("language", language);
            // Failed requests are retried up to three times, with a delay between tries, before
            // the error reaches the subscriber.
            mModel.getMediaOrganizationList((int) lastArticleId, typeID, parameterMap, pullToRefresh)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        // A refresh shows the loading indicator. Load-more instead sends what = 0
                        // without recycling the message, because the same message is sent again
                        // with what = 1 when the request ends.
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
                        // A refresh hides the loading indicator and recycles the message;
                        // load-more sends the same message again with what = 1.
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
                        public void onNext(ArticleData articleData) {
                            List<ArticleInfo> items = articleData.getRecords();
                            // The page advances only on success, so a failed load-more asks for
                            // the same page next time. Example: a refresh requests page 1 and
                            // leaves 2 here, so the next load-more requests page 2.
                            lastReqPage++;
                            if (isRefresh) {
                                // 如果是刷新则清空列表
                                totalSize = articleData.getTotal();
                                articleList.clear();
                            }
                            preEndIndex = articleList.size(); // 更新之前列表总长度,用于确定加载更多的起始位置
                            articleList.addAll(items);
                            if (msg.getTarget() instanceof MediaListActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                            // Example: 20 items before and 10 new ones give
                            // notifyItemRangeInserted(20, 10); a refresh redraws the whole list
                            // instead.
                            if (isRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, items.size());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // On failure the list is left as it was, and the empty state is
                            // reported from it, for example empty after a failed first load.
                            if (msg.getTarget() instanceof MediaListActivity) {
                                handleEmptyData(msg.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            // If the body cannot be read into a map, no request is made, and the view gets neither
            // a loading change nor an empty-state update.
            e.printStackTrace();
        }

    }

    /**
     * Tells the activity whether the list currently holds no articles.
     */
    private void handleEmptyData(IView iView) {
        boolean isEmpty = articleList.size() == 0 ? true : false;
        if (iView instanceof MediaListActivity) {
            ((MediaListActivity) iView).onEmptyData(isEmpty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
