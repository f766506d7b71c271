/*
 * Loads translated-noun data for one article and language and hands the whole list to the
 * TranslateNounActivity that is the message target. requestTranslateNounData builds an RxJava
 * chain on the repository. The request runs on an IO thread with retries, while the loading and
 * message callbacks run on the main thread. A refresh drives showLoading and hideLoading, while a
 * non-refresh sends the message with what 0 before and what 1 after. The latest list stays
 * readable through getTranslateDataList.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.TranslateNounRepository;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateNounData;
import com.renvotec.goingnews.mvp.ui.activity.translate.TranslateNounActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class TranslateNounPresenter extends BasePresenter<TranslateNounRepository> {

    private long lastArticleId = 0;
    private int preEndIndex;
    /**
     * Cleared by the first refreshing call, so only that call goes out with a false refresh flag
     * for the life of this presenter.
     */
    private boolean isFirst = true;
    /**
     * Replaced, not appended, by each response.
     */
    private List<TranslateNounData> translateDataList = new ArrayList<>();
    private RxErrorHandler mErrorHandler;

    public TranslateNounPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(TranslateNounRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * The message target must be a TranslateNounActivity, because it is cast before the request
     * starts and updated on success.
     */
    public void requestTranslateNounData(Message msg, boolean isRefresh, String articleId, String langCode) {
        TranslateNounActivity nounActivity = (TranslateNounActivity) msg.getTarget();
        if (isRefresh) {
            preEndIndex = 0;
            lastArticleId = 0;
        }
        // The first refresh is requested with a false refresh flag
        boolean requestRefresh = isRefresh && isFirst ? isFirst = false : isRefresh;

        // Flag trace: with isFirst true, a refresh yields false and sets isFirst to false. The
        // next refresh yields true, and a non-refresh always yields false. RetryWithDelay(3, 2)
        // retries up to three times, two seconds apart, before an error is reported.
        mModel.getTranslateNounData((int) lastArticleId, articleId, langCode, requestRefresh)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe sits under the later subscribeOn(mainThread), so these view
                    // calls run on the main thread.
                    if (isRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        // Not recycled here, because doFinally sends the same message again with
                        // what 1.
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success, error or disposal. A refresh recycles the message only
                    // once loading is hidden, and a load-more sends it a final time instead.
                    if (isRefresh) {
                        msg.getTarget().hideLoading();
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<List<TranslateNounData>>(mErrorHandler) {
                    @Override
                    public void onNext(List<TranslateNounData> response) {
                        translateDataList = response;
                        nounActivity.updateUI(translateDataList);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
    }

    public List<TranslateNounData> getTranslateDataList() {
        return translateDataList;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
