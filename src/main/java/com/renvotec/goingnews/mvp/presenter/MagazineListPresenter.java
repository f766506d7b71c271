/*
 * Loads paged article lists for a magazine list screen and writes them into the list taken from
 * the adapter, then notifies the adapter by position. Both request methods share the paging state:
 * a pull-to-refresh resets it, the extra body is turned into a request map for the current page,
 * and the repository call runs on an IO thread with retries. Progress goes to the view through the
 * Message, or through showLoading/hideLoading on refresh. On success the page counter advances and
 * the list is replaced or extended, and on success or error the fragment or activity is told
 * whether the list is empty. requestSpecialArticleList differs only in putting the given widgets
 * on each fetched article.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.MagazineListRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.MagazineListActivity;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.MagazineListFragment;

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

public class MagazineListPresenter extends BasePresenter<MagazineListRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by a refresh and grows only after a
     * successful response, so a failed load-more asks for the same page again.
     */
    private int lastReqPage = 1;
    /**
     * Only ever reset to 0 in this class and sent as an int, so every request passes 0.
     */
    private long lastArticleId = 0;//上次请求的文章id
    /**
     * Set from the response total only on a refresh; load-more responses leave it unchanged.
     */
    private long totalSize;//总数据
    /**
     * List size before the latest append, which is the adapter position of the first new row.
     */
    private int preEndIndex;//上次请求的偏移量
    /**
     * Cleared by the first refresh, so only that refresh goes out with the update flag off.
     */
    private boolean isFirst = true;//是否第一次请求数据
    /**
     * The constructor replaces this with adapter.getInfos(); rows are added here and the adapter
     * is then notified by position, so indexes here must match the adapter's rows.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();

    public MagazineListPresenter(AppComponent appComponent,DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(MagazineListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = adapter.getInfos();
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public void setLastReqPage(int lastReqPage) {
        this.lastReqPage = lastReqPage;
    }

    public int getLastReqPage() {
        return this.lastReqPage;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Counts the articles loaded so far; only a refresh response empties the list.
     */
    public long getCurrentArticleSize() {
        return articleList.size();
    }

    //若model被回收，则重新构建一个model供给当前presenter使用
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            mModel = appComponent.repositoryManager().createRepository(MagazineListRepository.class);
        }
        // onDestroy sets mErrorHandler to null, and this restores it before new subscribers are
        // built with it; fields that are still set are kept.
        if (mErrorHandler == null) {
            mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * pullToRefresh true restarts at page 1 and replaces the list; false loads the next page and
     * appends. Example: a refresh returns 10 records, so lastReqPage becomes 2; the next load-more
     * sends page 2, preEndIndex is 10, and 10 more records notify range (10, 10).
     */
    public void requestArticleList(Message message, boolean pullToRefresh, String contentTypeId, IntentExtraBody intentExtraBody) {
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean isUpdate = pullToRefresh;//第一次请求时不传入刷新标记
        // isUpdate is false for the first refresh and for every load-more, and true for each later
        // refresh.
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isUpdate = false;
        }

        // The page goes on the body before conversion so the map carries it.
        intentExtraBody.setPage(lastReqPage);
        try {
            // If the conversion throws IllegalAccessException, no request is made and the view
            // gets no loading or finish signal.
            Map<String,Object> map = CommonUtils.getObjectToMap(intentExtraBody);
            // RetryWithDelay(3, 2) resubscribes up to 3 times, 2 seconds apart, before an error
            // reaches the subscriber; doOnSubscribe runs again on each resubscription.
            mModel.getArticleList((int)lastArticleId,contentTypeId,map,isUpdate)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    // Load-more sends what=0 without recycling, because the same message is sent
                    // again with what=1 when the stream ends.
                    if (pullToRefresh) {
                        message.getTarget().showLoading();//显示下拉刷新的进度条
                    } else {
                        message.what = 0;
                        message.handleMessageToTargetUnrecycle();
                    }
                    // Registering the disposable lets the presenter cancel the request when it is
                    // destroyed.
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // The refresh path never hands the message to the view, so it recycles it
                    // here; on load-more, sending what=1 is the message's last use.
                    if (pullToRefresh) {
                        message.getTarget().hideLoading();//隐藏下拉刷新的进度条
                        message.recycle();
                    } else {
                        message.what = 1;
                        message.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                    @Override
                    public void onNext(ArticleData articleData) {
                        List<ArticleInfo> infoList = articleData.getRecords();
                        if (infoList == null) {
                            infoList = new ArrayList<>();
                        }
                        // Advanced only here, after data arrives; an empty page still advances it.
                        lastReqPage++;
                        if (pullToRefresh) {
                            setTotalSize(articleData.getTotal());
                            // Clearing first makes preEndIndex 0 for a refresh.
                            articleList.clear();
                        }
                        // Must be read before addAll: the old size is the insert position.
                        preEndIndex = articleList.size();
                        articleList.addAll(infoList);

                        // Both checks lead to handleEmptyData, which checks the type again;
                        // targets of any other type get no empty-state call.
                        if (message.getTarget() instanceof MagazineListFragment) {
                            handleEmptyData(message.getTarget());
                        }
                        if (message.getTarget() instanceof MagazineListActivity) {
                            handleEmptyData(message.getTarget());
                        }

                        if (pullToRefresh) {
                            mAdapter.notifyDataSetChanged();//刷新必须调用notifyDataSetChanged()
                        } else {
                            // Example: 20 rows plus 10 new ones notify an insert at 20 of 10
                            // items; an empty page notifies a range of 0.
                            mAdapter.notifyItemRangeInserted(preEndIndex, infoList.size());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError passes the failure to the error handler. The list is not
                        // cleared, so a failed refresh keeps the old rows and reports non-empty.
                        super.onError(t);
                        if (message.getTarget() instanceof MagazineListFragment) {
                            handleEmptyData(message.getTarget());
                        }
                        if (message.getTarget() instanceof MagazineListActivity) {
                            handleEmptyData(message.getTarget());
                        }
                    }
                });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow and shared paging state as requestArticleList, so switching between the two
     * continues the same page count; each fetched article also gets outWidgets when it is
     * non-null.
     */
    public void requestSpecialArticleList(Message message, boolean pullToRefresh, String contentTypeId, IntentExtraBody intentExtraBody,ArticleWidgets outWidgets) {
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean isUpdate = pullToRefresh;//第一次请求时不传入刷新标记
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isUpdate = false;
        }

        intentExtraBody.setPage(lastReqPage);
        try {
            Map<String,Object> map = CommonUtils.getObjectToMap(intentExtraBody);
            mModel.getArticleList((int)lastArticleId,contentTypeId,map,isUpdate)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        if (pullToRefresh) {
                            message.getTarget().showLoading();//显示下拉刷新的进度条
                        } else {
                            message.what = 0;
                            message.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (pullToRefresh) {
                            message.getTarget().hideLoading();//隐藏下拉刷新的进度条
                            message.recycle();
                        } else {
                            message.what = 1;
                            message.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData articleData) {
                            List<ArticleInfo> infoList = articleData.getRecords();
                            if (infoList == null) {
                                infoList = new ArrayList<>();
                            }
                            // infoList cannot be null here, so only outWidgets decides whether the
                            // loop runs.
                            if(infoList != null && outWidgets !=null){
                                for(ArticleInfo articleInfo: infoList){
                                    articleInfo.setOutWidget(outWidgets);
                                }
                            }
                            lastReqPage++;
                            if (pullToRefresh) {
                                setTotalSize(articleData.getTotal());
                                articleList.clear();
                            }
                            preEndIndex = articleList.size();
                            articleList.addAll(infoList);

                            if (message.getTarget() instanceof MagazineListFragment) {
                                handleEmptyData(message.getTarget());
                            }
                            if (message.getTarget() instanceof MagazineListActivity) {
                                handleEmptyData(message.getTarget());
                            }

                            if (pullToRefresh) {
                                mAdapter.notifyDataSetChanged();//刷新必须调用notifyDataSetChanged()
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, infoList.size());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (message.getTarget() instanceof MagazineListFragment) {
                                handleEmptyData(message.getTarget());
                            }
                            if (message.getTarget() instanceof MagazineListActivity) {
                                handleEmptyData(message.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty means no rows at all in the shared list, not an empty last page; only
     * MagazineListFragment and MagazineListActivity receive the result.
     */
    private void handleEmptyData(IView view) {
        boolean isEmptyData;
        if (articleList.size() == 0) {
            isEmptyData = true;
        } else {
            isEmptyData = false;
        }
        if (view instanceof MagazineListFragment) {
            MagazineListFragment fragment = (MagazineListFragment) view;
            fragment.onEmptyData(isEmptyData);
        } else if (view instanceof MagazineListActivity) {
            MagazineListActivity activity = (MagazineListActivity) view;
            activity.onEmptyData(isEmptyData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // resetModel restores this handler if the presenter is used again.
        this.mErrorHandler = null;
    }
}
