/*
 * Loads the detail of one reporter record by platform id, passes the whole result to the detail
 * activity and appends its articles to the adapter's data. The presenter holds the adapter's own
 * list, so changes made in onNext are what the adapter shows once it is notified. A
 * pull-to-refresh request shows and later hides the view's loading state and replaces the list.
 * Any other request signals the view through the message, with what 0 at subscription and what 1
 * when the stream ends, and appends to the list.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.ReporterRecordDetailRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordDetailData;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterRecordDetailActivity;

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
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class ReporterRecordDetailPresenter extends BasePresenter<ReporterRecordDetailRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Replaced in the constructor by the adapter's list, so both refer to the same data; the
     * initial empty list is discarded.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();


    public ReporterRecordDetailPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(ReporterRecordDetailRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = adapter.getInfos();
    }

    /**
     * Failed attempts are retried up to three times, two seconds apart, before the error reaches
     * the subscriber. The message target must be a ReporterRecordDetailActivity for the cast.
     */
    public void requestReporterRecordDetail(final Message msg, final boolean pullToRefresh, String platformId) {
        ReporterRecordDetailActivity detailActivity = (ReporterRecordDetailActivity) msg.getTarget();
        mModel.getReporterRecordDetail(platformId).subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    if (pullToRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        // The unrecycled send keeps msg usable, because doFinally sets what 1 on
                        // it and sends it again.
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs on success, error or disposal, so the loading state is always
                    // closed or the what 1 message always sent; only the refresh path recycles msg
                    // here.
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                }).subscribe(new ErrorHandleSubscriber<ReporterRecordDetailData>(mErrorHandler) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }

                    @Override
                    public void onNext(ReporterRecordDetailData result) {
                        // The activity is updated before the list changes, on every successful
                        // response.
                        detailActivity.updateUI(result);

                        if (pullToRefresh){
                            articleList.clear();
                        }
                        // The size before appending is the first inserted position; with 10
                        // existing items and 4 new ones, notifyItemRangeInserted(10, 4) is called.
                        int preEndIndex = articleList.size();
                        articleList.addAll(result.getArticleDetailVoList());

                        if (pullToRefresh){
                            // After a clear every position is new, so a full change notification
                            // is used.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, articleList.size() - preEndIndex);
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
