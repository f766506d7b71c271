/*
 * Loads the user's collection list page by page into an adapter, and sends collect-state changes
 * that drop the affected row when the server replies. Each repository call runs on an IO thread,
 * while loading callbacks, disposal tracking and result handling run on the main thread. Paging
 * fields persist between calls, so a refresh resets them before later load-more calls build on
 * them. The presenter edits the adapter's own list, so every change here is what the adapter
 * renders.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.MyCollectionRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.ui.activity.mine.MyCollectionActivity;
import com.kobais.common.Tool;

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

public class MyCollectionPresenter extends BasePresenter<MyCollectionRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Replaced in the constructor by the adapter's list, so clear and addAll act directly on the
     * displayed rows.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();
    private long totalSize;
    /**
     * Next page to request: reset to 1 by a refresh and raised by one only after a page arrives.
     */
    private long lastReqPage = 1;
    private int preEndIndex;
    private long lastArticleId = 0;
    private boolean isFirst = true;

    public MyCollectionPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(MyCollectionRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
        mAdapter = adapter;
        articleList = mAdapter.getInfos();
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentArticleSize() {
        return articleList.size();
    }

    /**
     * A refresh restarts at page 1 and replaces the list, while a load-more fetches the next page
     * and appends. Only the first refresh of this presenter sends update false; later refreshes
     * send true, and load-more always sends false.
     */
    public void requestMyCollectionList(Message msg, boolean pullToRefresh, String articleType, String publishTime) {
        MyCollectionActivity activity = (MyCollectionActivity) msg.getTarget();
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean update = pullToRefresh;
        if (pullToRefresh && isFirst) {//首次刷新时传入 false
            isFirst = false;
            update = false;
        }
        mModel.getMyCollectionList((int) lastArticleId, String.valueOf(lastReqPage), articleType, publishTime, update)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {//订阅事件 显示 loading
                    if (pullToRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        // Load-more announces its start with what 0 without recycling, because
                        // doFinally sends this same message again with what 1.
                        msg.what = 0;
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())//指定线程用于下游
                .doFinally(() -> {
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();//请求完成 隐藏 loading
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                    @Override
                    public void onNext(ArticleData articleData) {
                        List<ArticleInfo> newsList = articleData.getRecords();
                        lastReqPage++;
                        if (pullToRefresh) {
                            totalSize = articleData.getTotal();
                            articleList.clear();//刷新时清空数据源
                        }
                        // Example: with 20 rows shown and 10 arriving, preEndIndex is 20 and rows
                        // 20 to 29 are announced as inserted.
                        preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                        articleList.addAll(newsList);
                        if (pullToRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, newsList.size());
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                });
    }

    /**
     * On success the toast text follows getCollect(): 1 gives the collect text and anything else
     * the cancel text. The row at the event's position is then removed. On error, a failure toast
     * follows the handler's own processing.
     */
    public void doCollectEvent(Message msg, CollectEventData collectEventData) {
        MyCollectionActivity collectionActivity = (MyCollectionActivity) msg.getTarget();

        mModel.doCollectEvent(collectEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())//指定线程用于下游
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse resultInfo) {
                        resultInfo.getCode();
                        if(collectEventData.getCollect() == 1){
                            Tool.toast().showToast(R.string.collect_success);
                        } else{
                            Tool.toast().showToast(R.string.collect_cancel);
                        }
                        // Removal and notification use the same index, so the adapter's data and
                        // view stay in step.
                        mAdapter.getInfos().remove(collectEventData.getPosition());
                        mAdapter.notifyItemRemoved(collectEventData.getPosition());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Tool.toast().showToast(R.string.collect_fail);
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }

}
