/*
 * Runs the article detail screen's network work. Each public method starts one asynchronous
 * repository call, subscribed on an IO thread and delivered on the main thread, and reports back
 * to the screen held as the Message target, which may be the detail activity or the detail
 * fragment. Praise, collect and comment calls toast the outcome and tell the target to update its
 * icons or keyboard, or to handle the failure. The interaction call also keeps a HeaderDashboard
 * that getHeaderDashboard returns later. The waterfall call pages article records, keeping the
 * page number, offset and accumulated list across calls.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.ArticleDetailRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.fragment.article.ArticleDetailFragment;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.kobais.common.tools.ToastTool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class ArticleDetailPresenter extends BasePresenter<ArticleDetailRepository> {
    /**
     * Shared RxJava error handler from the app component, passed to every ErrorHandleSubscriber in
     * this class and set to null in onDestroy.
     */
    private RxErrorHandler mErrorHandler;
    private int lastReqPage = 1;                  // 当前页，下一页使用的数据；默认为第一页
    private long totalSize;                       // 列表数据的总量（查询结果的总量）
    private long lastArticleId = 0;               // 用于查询从这之后的数据
    private int preEndIndex;                      // 本次刷新数据之前的列表长度
    private boolean isFirst = true;               // 用于区分是不是第一次执行加载操作
    private List<ArticleInfo> articleList = new ArrayList<>();         // 文章列表记录集
    /**
     * Header data built from the last interaction response that carried article info; null until
     * such a response arrives, and left as is when a later response has none.
     */
    private HeaderDashboard headerDashboard;

    public ArticleDetailPresenter(AppComponent appComponent) {
        // The repository is created through the app component's repository manager and serves as
        // mModel for every request below.
        super(appComponent.repositoryManager().createRepository(ArticleDetailRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * Sends a praise or un-praise request; a getPraise() of 1 counts as praising and any other
     * value as cancelling, both for the toast and for the icon state passed back to the screen.
     */
    public void doPraiseEvent(Message msg, PraiseEventData praiseEventData) {
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // The subscription goes to addDispose so it is held with the presenter's other
                    // subscriptions and can be disposed along with it.
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after either success or failure, so the Message is recycled
                    // once per request and the caller must not reuse it afterwards.
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        int statusCode = response.getCode();
                        // The toast reflects the state that was requested, not anything read from
                        // the response.
                        if (praiseEventData.getPraise() == 1) {
                            Tool.toast().showToast(R.string.praise_success);
                        }else {
                            Tool.toast().showToast(R.string.praise_cancel);
                        }

                        // Only activity and fragment targets are updated; any other target type
                        // gets the toast alone.
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity)msg.getTarget()).updatePraiseIcon(praiseEventData.getPraise());
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment)msg.getTarget()).updatePraiseIcon(praiseEventData.getPraise());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError lets the shared error handler process the failure before
                        // the screen-specific handling runs.
                        super.onError(t);
                        Tool.toast().showToast(R.string.praise_fail);
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity)msg.getTarget()).doPraiseError();
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment)msg.getTarget()).doPraiseError();
                        }
                    }
                });
    }

    /**
     * Same flow as doPraiseEvent, for collecting: a getCollect() of 1 means collect and any other
     * value means cancel, and that value is passed back to the screen's collect icon.
     */
    public void doCollectEvent(Message msg, CollectEventData collectEventData) {
        mModel.doCollectEvent(collectEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        int statusCode = response.getCode();
                        if (collectEventData.getCollect() == 1) {
                            Tool.toast().showToast(R.string.collect_success);
                        }else {
                            Tool.toast().showToast(R.string.collect_cancel);
                        }

                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity)msg.getTarget()).updateCollectIcon(collectEventData.getCollect());
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment)msg.getTarget()).updateCollectIcon(collectEventData.getCollect());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        Tool.toast().showToast(R.string.collect_fail);
                        // On failure the screen is sent to doCollectError instead of
                        // updateCollectIcon, after the failure toast.
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity)msg.getTarget()).doCollectError();
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment)msg.getTarget()).doCollectError();
                        }
                    }
                });
    }

    /**
     * Posts a comment; unlike praise and collect, success and failure both end in the same screen
     * call, hideOrShowKeySoft, and differ only in the toast.
     */
    public void doCommentsEvent(Message msg, CommentsEventData data) {
        mModel.doCommentsEvent(data)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        int statusCode = response.getCode();
                        ToastTool.instance().showToast(R.string.comment_success);
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity)msg.getTarget()).hideOrShowKeySoft();
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment)msg.getTarget()).hideOrShowKeySoft();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastTool.instance().showToast(R.string.comment_error);
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity)msg.getTarget()).hideOrShowKeySoft();
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment)msg.getTarget()).hideOrShowKeySoft();
                        }
                    }
                });
    }

    /**
     * 请求埋点数据的接口
     * @param data
     */
    public void dataBuriedPoint(BuriedPoint data) {
        // A reporting call with no Message and no UI feedback; the response body is not read.
        mModel.dataBuriedPoint(data)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse resp) {
                    }

                    // onError does not call super, so failures here never reach the shared error
                    // handler and produce no feedback.
                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }

    /**
     * Loads the article's InteractionData, hands it to the screen, then copies its article info
     * into headerDashboard. This chain has no doFinally, so the Message is not recycled here.
     */
    public void requestArticleInteractionData(Message msg, String contentType, String articleId) {
        mModel.getArticleInteractionData(contentType, articleId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<InteractionData>(mErrorHandler) {
                    @Override
                    public void onNext(InteractionData data) {
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity) msg.getTarget()).updateInteractionUI(data);
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment) msg.getTarget()).updateInteractionUI(data);
                        }

                        // 获取当前页面的信息
                        ArticleCommonData aInfo = data.getArticleInfo();
                        // Without article info the earlier headerDashboard stays untouched, so
                        // getHeaderDashboard may return data from a previous response, or null.
                        if (aInfo != null) {
                            headerDashboard = new HeaderDashboard();

                            headerDashboard.setId(aInfo.getId());
                            // 如果是type属性，需要据此做到title显示
                            if (aInfo instanceof TypeAttribute) {
                                TypeAttribute typeAttr = (TypeAttribute)aInfo;
                                headerDashboard.setTitle(typeAttr.getTypeName());
                            }else {
                                headerDashboard.setTitle(aInfo.getTitle());
                            }

                            headerDashboard.setSmallCoverUrl(aInfo.getSmallCoverUrl());
                            headerDashboard.setBigCoverUrl(aInfo.getBigCoverUrl());
                            headerDashboard.setSummary(aInfo.getSummary());
                            headerDashboard.setSource(aInfo.getSource());
                            headerDashboard.setReleaseTime(aInfo.getReleaseTime());
                            headerDashboard.setIsLike(aInfo.getIsLike());
                            headerDashboard.setIsCollect(aInfo.getIsCollect());
                            // 不同类型的list项会执行不同的跳转，因此根据跳转确定widget信息来自哪一个
                            String intentActvity = aInfo.getIntentActivity();
                            // These three jump targets take the widget from getOutWidget; any
                            // other value, including null, takes getWidget. Both end up in the
                            // header's outWidget, and a null widget leaves that field at the value
                            // a new HeaderDashboard starts with.
                            if ("articleDetail".equals(intentActvity) || "browser".equals(intentActvity)
                            || "magazineDetail".equals(intentActvity)) {
                                if (aInfo.getOutWidget() != null) {
                                    headerDashboard.setOutWidget(aInfo.getOutWidget());
                                }
                            }else {
                                if (aInfo.getWidget() !=  null) {
                                    headerDashboard.setOutWidget(aInfo.getWidget());
                                }
                            }
                            headerDashboard.setIntentExtra(aInfo.getIntentExtra());
                            headerDashboard.setIntentActivity(aInfo.getIntentActivity());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Failure is reported through updateInteractionUIError; headerDashboard
                        // keeps whatever it held before.
                        if (msg.getTarget() instanceof ArticleDetailActivity) {
                            ((ArticleDetailActivity) msg.getTarget()).updateInteractionUIError();
                        }else if (msg.getTarget() instanceof ArticleDetailFragment) {
                            ((ArticleDetailFragment) msg.getTarget()).updateInteractionUIError();
                        }
                    }
                });
    }

    /**
     * Loads one page of up to 50 article records for the given IntentExtraBody. pullToRefresh
     * restarts from page 1 and replaces the accumulated list; otherwise the next page is appended.
     * The target must be an ArticleDetailActivity, because results are cast to it.
     */
    public void requestArticlePinterestByAppointId(Message msg, boolean pullToRefresh, IntentExtraBody intentExtraBody) {
        // A refresh resets the paging state so the request below asks for page 1 again.
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        boolean isEvictCache = false;               // 是否清理缓存：下拉刷新的时候清理旧的缓存
        if (pullToRefresh && isFirst) {             // 第一次加载不清理缓存
            isFirst = false;
        }else {
            // Trace: the first call with pullToRefresh true evicts nothing and clears isFirst;
            // each later refresh evicts; a load-more never evicts. If the first call is a
            // load-more, isFirst stays true, so the first refresh after it still keeps the cache.
            isEvictCache = pullToRefresh;
        }

        intentExtraBody.setPage(lastReqPage);
        // Page size is fixed at 50 records per request.
        intentExtraBody.setLimit(50);

        try {
            // Converts the body, now holding page and limit, into a map for the request; if this
            // throws IllegalAccessException, no request is sent and only the stack trace is
            // printed.
            Map<String, Object> intentExtraMap = CommonUtils.getObjectToMap(intentExtraBody);

            // lastArticleId is narrowed to int for the call and is 0 after any refresh.
            // retryWhen(new RetryWithDelay(3, 2)) resubscribes a failed request up to 3 times, 2
            // seconds apart.
            mModel.getArticlePinterestByAppointId(
                    (int)lastArticleId,
                        intentExtraMap,isEvictCache)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        // doOnSubscribe sits below retryWhen, so it runs once per call rather than
                        // on each retry. A refresh shows the loading view, while a load-more sends
                        // what = 0 to the target without recycling, because doFinally reuses the
                        // same Message.
                        if (pullToRefresh) {
                            msg.getTarget().showLoading();
                        }else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }

                        addDispose(disposable);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // The end mirrors the start. A refresh hides loading and recycles the
                        // Message. A load-more sends what = 1 through the recycling counterpart of
                        // the start call, so the screen sees 0 and then 1 around each load-more,
                        // whether it succeeded or failed.
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();
                            msg.recycle();
                        }else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData data) {
                            // Reached only on success, so lastReqPage advances only here; after a
                            // failed load-more, the next call requests the same page again.
                            List<ArticleInfo> records = data.getRecords();

                            // 刷新状态量
                            lastReqPage++;
                            // On refresh the total is recorded and the list cleared before
                            // appending, so the list then holds only the new first page.
                            if (pullToRefresh) {
                                totalSize = data.getTotal(); // 总数
                                // 文章瀑布流：重新从第一页获取数据
                                articleList.clear();
                            }
                            // 使用：1、以页为单元，数据集更新
                            preEndIndex = articleList.size();        // 列表更新之前的长度
                            // preEndIndex is the size before appending; for example, 50 stored
                            // records plus a page of 50 gives preEndIndex 50 and a list of 100, so
                            // the new records start at index 50.
                            articleList.addAll(records);
                            ((ArticleDetailActivity)msg.getTarget()).addData(records);
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Errors go only to the shared handler; the paging state and the list
                            // stay as they were before the call.
                            super.onError(t);

                            boolean isActivity = msg.getTarget() instanceof ArticleDetailActivity;
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the header built by requestArticleInteractionData, or null if no response with
     * article info has arrived yet.
     */
    public HeaderDashboard getHeaderDashboard() {
        return headerDashboard;
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, then the error handler reference is dropped.
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
