/*
 * Loads a page of translation tags for a channel and category and appends them to the list held by
 * the adapter it shares with the TranslateFragment target. The constructor takes the adapter's
 * list, so onNext edits the adapter data in place and then notifies the adapter. The app's
 * configured language is read on every call. Requests run on an IO thread with retries, while the
 * loading and message callbacks run on the main thread. A refresh replaces the list, while a
 * load-more appends to it.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.mvp.model.TranslateRepository;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateData;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateTagVos;
import com.renvotec.goingnews.mvp.ui.fragment.translate.TranslateFragment;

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

public class TranslatePresenter extends BasePresenter<TranslateRepository> {
    private long lastArticleId = 0;
    private int preEndIndex;
    private long totalSize;
    private boolean isFirst = true;
    private RxErrorHandler mErrorHandler;
    private List<TranslateTagVos> translateList = new ArrayList<>();
    private DefaultAdapter mAdapter;

    public TranslatePresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(TranslateRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // onNext clears and appends this list and then notifies mAdapter, so the notify calls
        // assume it is the adapter's own data, not the initializer's empty list.
        this.translateList = adapter.getInfos();
    }

    /**
     * The target must be a TranslateFragment, since it is cast here. A refresh resets preEndIndex
     * and lastArticleId before the flag is computed.
     */
    public void requestTranslateData(Message msg, boolean isRefresh, String channelTag, String categoryTag) {
        TranslateFragment translateFragment = (TranslateFragment) msg.getTarget();
        if (isRefresh) {
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // The first refresh is requested with a false refresh flag
        boolean requestRefresh = isRefresh && isFirst ? isFirst = false : isRefresh;
        String language = GoingNewsApplication.getApplication().getAppConfigInfo().getLanguage();
        // Flag trace: the first refresh gives false and clears isFirst, later refreshes give true,
        // and a load-more always gives false. RetryWithDelay(3, 2) retries up to three times, two
        // seconds apart, on the IO thread.
        mModel.getTranslateData((int) lastArticleId, channelTag, language, categoryTag, requestRefresh)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    // The later subscribeOn(mainThread) makes this run on the main thread, so view
                    // calls are allowed here.
                    if (isRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        // Not recycled here, since doFinally reuses the message with what 1.
                        msg.handleMessageToTargetUnrecycle();
                    }
                    // Registered so the base presenter can dispose the request along with itself.
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (isRefresh) {
                        // A refresh recycles the message only after loading is hidden, while a
                        // load-more ends by sending it again.
                        msg.getTarget().hideLoading();
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<TranslateData>(mErrorHandler) {
                    @Override
                    public void onNext(TranslateData response) {
                        List<TranslateTagVos> receiveList = response.getTranslateTagVos();
                        // The header is updated only when both the pinterest entry and its widget
                        // are present.
                        if (response.getArticlePinterest() != null && response.getArticlePinterest().getWidget() != null) {
                            translateFragment.updateHeaderView(response.getArticlePinterest().getWidget().getContent());
                        }
                        if (isRefresh) translateList.clear();
                        // The size before appending is the insertion start. Example: with 20 items
                        // held and 10 received, the call is notifyItemRangeInserted(20, 10). After
                        // a refresh clear, the start is 0, but the whole set is redrawn instead.
                        preEndIndex = translateList.size();
                        translateList.addAll(receiveList);
                        if (isRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, receiveList.size());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
