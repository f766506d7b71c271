/*
 * Requests the current user's reporter records one page at a time, filtered by status, and keeps
 * the adapter's list in step with the pages received. Paging state lives in fields: lastReqPage is
 * the next page to ask for and advances only when a response arrives. totalSize holds the server
 * total from the latest refresh. The activity receives the whole accumulated list on each
 * response, and the adapter is told either of a full change or of the appended range. The two
 * getters let a caller compare the loaded count with the total.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.model.ReporterRecordRepository;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordData;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterRecordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Pages through the current user's reporter records; pullToRefresh true means a fresh load from page 1,
 * false means the next page.
 */
public class ReporterRecordPresenter extends BasePresenter<ReporterRecordRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;

    /**
     * Replaced by the adapter's own list in the constructor, so appends here are what the adapter
     * displays.
     */
    private List<ReporterRecordInfo> articleList = new ArrayList<>();

    /**
     * Next page to request, 1-based and sent as a string; starts at 1 and is reset by each
     * refresh.
     */
    private long lastReqPage = 1;
    private long lastArticleId = 0;
    /**
     * Updated only on refresh, from the response total.
     */
    private long totalSize;
    /**
     * Cleared by the first refresh call, even if that request later fails.
     */
    private boolean isFirst = true;
    private int preEndIndex;

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    public ReporterRecordPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(ReporterRecordRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = adapter.getInfos();
    }

    public void requestReporterRecordList(final Message msg, final boolean pullToRefresh, String status) {
        ReporterRecordActivity reporterRecordActivity = (ReporterRecordActivity) msg.getTarget();

        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        // The very first refresh does not use the cache
        boolean needCache = pullToRefresh;
        // Traced: the first refresh sends needCache false, later refreshes send true, and
        // load-more calls always send false.
        if (pullToRefresh && isFirst) {
            isFirst = false;
            needCache = false;
        }
        // With no stored user info, userId stays null and is sent as null.
        ThirdPlatformUser userInfo = UserManager.getInstance().getInfoData();
        String userId = null;
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }

        String firstPage = String.valueOf(lastReqPage);


        // The request runs on IO; the later subscribeOn puts doOnSubscribe on the main thread so
        // it can show loading, and results arrive on the main thread.
        mModel.getReporterRecordList((int) lastArticleId, firstPage, status, userId, needCache)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (pullToRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        // Unrecycled so that doFinally can reuse msg for the what 1 message.
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success, error or disposal, so the loading state is closed or
                    // what 1 is sent in every case.
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ReporterRecordData>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onNext(ReporterRecordData results) {
                        List<ReporterRecordInfo> records = results.getRecords();
                        // Advanced only on success, so after a failure the same page is requested
                        // again; a refresh asks for "1", then the first load-more asks for "2".
                        lastReqPage++;
                        if (pullToRefresh) {
                            totalSize = results.getTotal();
                            articleList.clear();
                        }
                        // Start of the appended range; with 20 loaded and 10 received, items 20 to
                        // 29 are reported as inserted.
                        preEndIndex = articleList.size();
                        articleList.addAll(records);
                        reporterRecordActivity.updateUI(articleList);
                        if (pullToRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, records.size());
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
