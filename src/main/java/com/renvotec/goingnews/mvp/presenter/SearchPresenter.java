/*
 * Runs paged article searches by keyword, status and the app's current language, and keeps the
 * adapter's list in step with the pages received. The keyword is remembered between calls, so
 * load-more requests can pass an empty one. lastReqPage tracks the next page to ask for and
 * advances only on a successful response. A refresh replaces the list and records the server
 * total; any other call appends and notifies just the inserted range. On success or failure the
 * search activity is told, so it can hide its hint or report the error.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.text.TextUtils;

import com.renvotec.goingnews.mvp.model.SearchRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.activity.article.SearchActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Pages through search results; pullToRefresh true restarts at page 1 and replaces the list, false appends
 * the next page.
 */
public class SearchPresenter extends BasePresenter<SearchRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;

    /**
     * Replaced by the adapter's list in the constructor, so both refer to the same data.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();

    private long lastReqPage = 1;
    private long lastArticleId = 0;
    private long totalSize;
    private boolean isFirst = true;
    private int preEndIndex;
    /**
     * Last non-empty keyword; null until a call supplies one.
     */
    private String currentSearchKeyword;

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    public SearchPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(SearchRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = adapter.getInfos();
    }

    /**
     * The target must be a SearchActivity for the cast on the first line. An empty or null keyword
     * keeps the previous one.
     */
    public void requestSearchResultList(final Message msg, final boolean pullToRefresh, String status, String keyword) {
        SearchActivity searchActivity = (SearchActivity) msg.getTarget();
        if (!TextUtils.isEmpty(keyword)){
            currentSearchKeyword = keyword;
        }

        // A refresh restarts paging at page 1.
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        if (pullToRefresh && isFirst) {
            isFirst = false;
        }

        // Map the app language id to the language name the search API expects
        String language = "";
        // The language id is read again for each comparison; any id outside 1 to 5, including
        // null, falls back to Chinese, the same as id 2.
        if ("1".equals(LanguageKeeper.getLanguageID(searchActivity))) {
            language = "Italian";
        } else if ("2".equals(LanguageKeeper.getLanguageID(searchActivity))) {
            language = "Chinese";
        } else if ("3".equals(LanguageKeeper.getLanguageID(searchActivity))) {
            language = "English";
        } else if ("4".equals(LanguageKeeper.getLanguageID(searchActivity))) {
            language = "German";
        } else if ("5".equals(LanguageKeeper.getLanguageID(searchActivity))) {
            language = "French";
        } else {
            language = "Chinese";
        }


        String firstPage = String.valueOf(lastReqPage);

        // currentSearchKeyword is still null if no call has supplied a keyword yet.
        mModel.getSearchResultList((int) lastArticleId, firstPage, status, currentSearchKeyword, language).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (pullToRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        // Unrecycled so that doFinally can set what 1 on the same msg and send it
                        // again.
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success, error or disposal, so the loading indicator is hidden or
                    // the what 1 message is sent in every case.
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
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The error reaches the activity only when the target is a SearchActivity,
                        // after the shared handler has processed it.
                        if (msg.getTarget() instanceof SearchActivity){
                            ((SearchActivity)msg.getTarget()).getSearchResultError();
                        }
                    }

                    @Override
                    public void onNext(ArticleData results) {
                        List<ArticleInfo> records = results.getRecords();
                        // Advanced only on success, so a failed load-more asks for the same page
                        // next time; a refresh sends "1", then the first load-more sends "2".
                        lastReqPage++;
                        if (pullToRefresh) {
                            totalSize = results.getTotal();
                            articleList.clear();
                        }
                        // First inserted position: with 15 loaded and 15 received, 15 items are
                        // reported as inserted from position 15.
                        preEndIndex = articleList.size();
                        articleList.addAll(records);
                        if (pullToRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
                        }

                        // Called after the adapter is notified, on every successful response.
                        if (msg.getTarget() instanceof SearchActivity){
                            ((SearchActivity)msg.getTarget()).hideSearchHit();
                        }
                    }

                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }

}
