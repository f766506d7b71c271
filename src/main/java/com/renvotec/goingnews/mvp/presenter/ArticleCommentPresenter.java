/*
 * Presenter for the article comment screen. It pages comments into the adapter's own data list,
 * fetches interaction data, and sends praise, collect and comment actions through
 * ArticleCommentRepository. Requests subscribe on IO, deliver on the main thread and register with
 * addDispose. Their Message targets must be an ArticleCommentActivity, which each method casts to.
 * Paging state is shared across calls. A pull-to-refresh resets the page counter and replaces the
 * list. A load-more asks for the next page and notifies only the inserted range, so refresh must
 * run before load-more for the page numbers to start at 1.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.ArticleCommentRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleComment;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommentData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleCommentActivity;
import com.kobais.common.Tool;
import com.kobais.common.tools.ToastTool;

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
 * 文章评论Presenter
 */
public class ArticleCommentPresenter extends BasePresenter<ArticleCommentRepository> {

    /**
     * Page number sent with the next list request. It is reset to 1 on refresh and incremented
     * after each successful page.
     */
    private long lastReqPage = 1;
    private long lastArticleId = 0;
    /**
     * Cleared on the first refresh, so only that first refresh passes update = false to the
     * repository; every later refresh passes true.
     */
    private boolean isFirst = true;
    /**
     * Total comment count from the last refresh response. Load-more responses do not change it.
     */
    private long totalSize;
    /**
     * List size just before the latest append, used as the start position for the range-insert
     * notification.
     */
    private int preEndIndex;

    private RxErrorHandler mErrorHandler;

    /**
     * Replaced in the constructor by the adapter's list, so the initial ArrayList is discarded.
     */
    private List<ArticleComment> articleCommentList = new ArrayList<>();

    private DefaultAdapter mAdapter;

    public ArticleCommentPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(ArticleCommentRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // The presenter and the adapter share one list object. Every clear or addAll below changes
        // the adapter's data directly, which is why only notify calls are needed afterwards.
        this.articleCommentList = mAdapter.getInfos();
    }

    /**
     * 获得评论总数
     * @return 评论总数
     */
    public long getTotalSize() {
        // Returns 0 until the first successful refresh.
        return totalSize;
    }

    /**
     * 获得已经加载的评论数量
     * @return 评论数量
     */
    public long getCurrentArticleCommentSize() {
        // Reads the adapter's list, so it counts every comment currently shown.
        return articleCommentList.size();
    }

    /**
     * 请求文章交互初始数据
     * @param message 消息
     * @param articleId 文章ID
     * @param articleType 文章类型
     */
    public void requestArticleInteractionData(Message message, String articleId, String articleType) {
        // Same interaction flow as the album screen, with no Message recycling and no header
        // built; errors call updateInteractionUIError.
        final ArticleCommentActivity mainView = (ArticleCommentActivity) message.getTarget();

        mModel.getArticleInteractionData(articleId, articleType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<InteractionData>(mErrorHandler) {
                    @Override
                    public void onNext(InteractionData interactionData) {
                        mainView.updateInteractionUI(interactionData);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mainView.updateInteractionUIError();
                    }
                });
    }

    /**
     * 加载文章评论列表
     */
    public void requestArticleCommentList(final Message msg, boolean pullToRefresh, String articleId, String articleType, String parentId) {
        final ArticleCommentActivity view = (ArticleCommentActivity) msg.getTarget();

        // A refresh restarts paging, so the first request after it asks for page 1.
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        //首次刷新时不向仓库传递刷新标记
        boolean update = pullToRefresh;
        // Example: on the very first refresh, update is false; on the second refresh, isFirst is
        // already false, so update stays true.
        if (pullToRefresh && isFirst) {
            isFirst = false;
            update = false;
        }

        // The article id is narrowed to int and the page is sent as a string, for example page 3
        // becomes "3".
        mModel.getArticleCommentList((int)lastArticleId, String.valueOf(lastReqPage), articleId, articleType, parentId, update)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Same pattern as the album list: the spinner for a refresh, or what = 0 for
                    // load-more, sent without recycling so doFinally can reuse the Message.
                    if (pullToRefresh) msg.getTarget().showLoading();//显示下拉刷新的进度条
                    else {
                        msg.what = 0;//开始加载更多
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // A refresh hides the spinner and recycles. Load-more sends what = 1 through
                    // handleMessageToTarget, which recycles the Message after delivery.
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();//隐藏下拉刷新的进度条
                        msg.recycle();
                    } else {
                        msg.what = 1;//结束加载更多
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ArticleCommentData>(mErrorHandler) {
                    @Override
                    public void onNext(ArticleCommentData articleCommentData) {
                        // The count label shows the server total in parentheses. For example, a
                        // total of 12 becomes "(12)", and this happens for load-more pages as
                        // well.
                        view.updateCommentCount("(" + articleCommentData.getTotal() + ")");

                        List<ArticleComment> articleComments = articleCommentData.getRecords();
                        // The page advances only on success, so a failed request is retried with
                        // the same page number next time.
                        lastReqPage++;

                        //如果是下拉刷新则清空列表
                        if (pullToRefresh) {
                            // A refresh records the new total and empties the shared list before
                            // the new page is appended.
                            totalSize = articleCommentData.getTotal();
                            articleCommentList.clear();
                        }

                        // Example: with 20 comments shown and 10 new ones arriving on load-more,
                        // preEndIndex is 20 and items 20 to 29 are reported as inserted. A refresh
                        // clears the list first, so preEndIndex is 0, and the whole list is
                        // redrawn with notifyDataSetChanged.
                        preEndIndex = articleCommentList.size();//更新之前列表总长度,用于确定加载更多的起始位置

                        articleCommentList.addAll(articleComments);
                        if (pullToRefresh) mAdapter.notifyDataSetChanged();
                        else mAdapter.notifyItemRangeInserted(preEndIndex, articleComments.size());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Only the shared RxErrorHandler handles the failure; the list and the
                        // paging state are left as they were.
                        super.onError(t);
                    }
                });
    }

    /**
     * 文章评论点赞
     * @param message 消息
     * @param praiseEventData 文章评论点赞
     */
    public void doPraiseEvent(Message message, PraiseEventData praiseEventData) {
        final ArticleCommentActivity mainView = (ArticleCommentActivity) message.getTarget();

        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    //结束后回收消息
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        baseResponse.getCode();
                        // A praise value of 1 shows the success toast, and any other value shows
                        // the cancel toast. The icon then follows the value that was sent.
                        if(praiseEventData.getPraise() == 1) {
                            Tool.toast().showToast(R.string.praise_success);
                        }
                        else {
                            Tool.toast().showToast(R.string.praise_cancel);
                        }

                        mainView.updatePraiseIcon(praiseEventData.getPraise());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On failure the view is also told so it can reverse its praise state.
                        Tool.toast().showToast(R.string.praise_fail);
                        mainView.doPraiseError();
                    }
                });
    }

    /**
     * 文章收藏
     * @param message 消息
     * @param collectEventData 文章收藏
     */
    public void doCollectEvent(Message message, CollectEventData collectEventData) {
        final ArticleCommentActivity mainView = (ArticleCommentActivity) message.getTarget();

        mModel.doCollectEvent(collectEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    //结束后回收消息
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        baseResponse.getCode();
                        // A collect value of 1 means the article was collected; any other value
                        // shows the cancel toast.
                        if(collectEventData.getCollect() == 1) {
                            Tool.toast().showToast(R.string.collect_success);
                        }
                        else {
                            Tool.toast().showToast(R.string.collect_cancel);
                        }

                        mainView.updateCollectIcon(collectEventData.getCollect());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Tool.toast().showToast(R.string.collect_fail);
                        mainView.doCollectError();
                    }
                });
    }

    /**
     * 评论
     * @param message 消息
     * @param commentsEventData 评论
     */
    public void doCommentsEvent(Message message, CommentsEventData commentsEventData) {
        final ArticleCommentActivity mainView = (ArticleCommentActivity) message.getTarget();

        mModel.doCommentsEvent(commentsEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    //结束后回收消息
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        baseResponse.getCode();

                        // Both success and failure toggle the soft keyboard through the view after
                        // showing their toast.
                        ToastTool.instance().showToast(R.string.comment_success);
                        mainView.hideOrShowKeySoft();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastTool.instance().showToast(R.string.comment_error);
                        mainView.hideOrShowKeySoft();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown disposes pending requests. The adapter reference is kept.
        this.mErrorHandler = null;
    }
}
