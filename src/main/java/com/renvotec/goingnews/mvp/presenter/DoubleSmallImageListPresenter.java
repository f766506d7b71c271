/*
 * Loads paged article lists for a double small-image list screen and applies praise toggles to
 * loaded articles. Each request builds a body from IntentExtraBody with the current page number.
 * It fetches on an io thread with retries, then on the main thread appends records to articleList
 * and to the adapter-facing doubleSmallImageList and notifies mAdapter. A clearing request resets
 * paging and replaces both lists; otherwise the new page is appended and only the inserted range
 * is announced. Page number, first-load flag, total and both lists are state shared by both
 * request methods, and the praise handler indexes into the adapter list.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.DoubleSmallImageListRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity;
import com.kobais.common.Tool;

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

public class DoubleSmallImageListPresenter extends BasePresenter<DoubleSmallImageListRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * Next page to request. It is reset to 1 on clear and raised by one only after a page arrives,
     * so a failed page is asked for again with the same number. Example: page 1 loads, the value
     * becomes 2, and the next load-more sends page 2.
     */
    private int lastReqPage = 1;
    /**
     * Passed as the first argument of getArticleList after a cast to int, and set to 0 on every
     * clearing request.
     */
    private long lastArticleId = 0;
    /**
     * True until the first clearing request, which is then sent with pullToRefresh false; later
     * clearing requests send true.
     */
    private boolean isFirst = true;
    /**
     * Total record count from the response, taken only on clearing requests.
     */
    private long totalSize;
    /**
     * Keeps every record received, advertising records included; getCurrentArticleSize and
     * handleEmptyData read this list rather than the adapter list.
     */
    private List<ArticleInfo> articleList = new ArrayList<ArticleInfo>(); // 所有文章列表
    /**
     * Replaced in the constructor by the adapter's getInfos list. mAdapter is notified after each
     * change to it, and praise positions index into it.
     */
    private List<ArticleInfo> doubleSmallImageList = new ArrayList<ArticleInfo>(); // 保存去除了广告之后的双拼小图文章列表
    /**
     * Size of the adapter's list before the latest page was appended, used as the start of
     * notifyItemRangeInserted. Example: 20 records loaded, 10 more arrive, so the range starts at
     * 20 with 10 items.
     */
    private int preEndIndex;

    public DoubleSmallImageListPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(DoubleSmallImageListRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        // Uses the list from the adapter as the display list, so the additions made in the request
        // methods are what the adapter notifications describe.
        this.doubleSmallImageList = adapter.getInfos();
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
     * Counts articleList, which keeps advertising records, so it can be one more than the
     * adapter's item count when a leading advertisement was moved out of the first page.
     */
    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    /**
     * Recreates the repository and the error handler only where they are null, for example after
     * onDestroy cleared mErrorHandler; existing values are kept.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            mModel = appComponent.repositoryManager().createRepository(DoubleSmallImageListRepository.class);
        }
        if (mErrorHandler == null) {
            mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    // 请求新闻列表
    public void requestArticleList(Message message, boolean isClear, String cmsChannelId, IntentExtraBody intentExtraBody) {
        // Example: the first call with isClear true sends false and clears isFirst; a later
        // clearing call sends true; any load-more sends false.
        boolean pullToRefresh;
        // Clearing restarts from page 1 with a zero insertion offset before the body is built, so
        // the reset page is the one that gets sent.
        if (isClear) {
            this.lastReqPage = 1;
            this.preEndIndex = 0;
            this.lastArticleId = 0;
        }

        if (isClear && isFirst) {
            pullToRefresh = false;
            isFirst = false;
        } else {
            pullToRefresh = isClear;
        }

        // The page must be written before getObjectToMap turns the body into the request map.
        intentExtraBody.setPage(this.lastReqPage);
        try {
            Map<String, Object> reqBody = CommonUtils.getObjectToMap(intentExtraBody);
            // RxJava applies the subscribeOn nearest the source, so the request and its retries
            // run on io. The later main-thread subscribeOn makes doOnSubscribe run where the view
            // can be touched.
            mModel.getArticleList((int) this.lastArticleId, cmsChannelId, reqBody, pullToRefresh)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2)) // 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> {
                        // A clearing load uses the view's loading indicator. A load-more instead
                        // sends what = 0 through the non-recycling call, so the same message can
                        // still be sent in doFinally.
                        if (isClear) {
                            message.getTarget().showLoading();
                        } else {
                            message.what = 0;
                            message.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);   // 订阅开始之前调用,把Disposable放入容器中统一管理
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Mirrors doOnSubscribe after success or error: a clearing load hides the
                        // indicator and recycles the message, while a load-more sends what = 1 to
                        // mark the end.
                        if (isClear) {
                            message.getTarget().hideLoading();
                            message.recycle();
                        } else {
                            message.what = 1;
                            message.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData data) {
                            List<ArticleInfo> tempList = data.getRecords(); // 新闻列表
                            if (tempList == null) tempList = new ArrayList<>();
                            // Raised only on success, so an error leaves the page number unchanged
                            // for the next attempt.
                            lastReqPage++;

                            // Old rows stay on screen until the response arrives, because the
                            // total and both lists are reset only here.
                            if (isClear) {
                                totalSize = data.getTotal();
                                articleList.clear();
                                doubleSmallImageList.clear();
                            }
                            // The offset is taken before appending, from the adapter list rather
                            // than articleList, because articleList may hold a leading
                            // advertisement that the adapter does not.
                            preEndIndex = doubleSmallImageList.size();
                            articleList.addAll(tempList);
                            if (tempList.size() > 0) {
                                ArticleWidgets widgets = tempList.get(0).getWidget(); // 取出第一个文章对象的组件对象

                                // 若为广告
                                if (widgets != null && "advertising".equals(widgets.getAttribute())) {
                                    if (doubleSmallImageList.size() == 0) {
                                        if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                                            ((DoubleSmallImageListActivity) message.getTarget()).updateAdvertiseWidget(tempList.get(0));
                                        }
                                        // subList(1, size) is valid here because the size check
                                        // above guarantees at least one record.
                                        doubleSmallImageList.addAll(tempList.subList(1, tempList.size()));
                                    } else {
                                        doubleSmallImageList.addAll(tempList);
                                    }
                                } else {
                                    doubleSmallImageList.addAll(tempList);
                                }
                            }
                            // Empty state follows articleList, so a page holding only an
                            // advertisement counts as not empty even though the adapter shows no
                            // rows.
                            if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                                handleEmptyData(message.getTarget());
                            }
                            if (isClear) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // The count is the growth of the adapter list, not
                                // tempList.size(), so a dropped advertisement is not counted.
                                // Example: offset 0 and 11 records with a leading advertisement
                                // give a range starting at 0 with 10 items.
                                mAdapter.notifyItemRangeInserted(preEndIndex, doubleSmallImageList.size() - preEndIndex);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // After the retries are used up, the base handler reports the error,
                            // then the empty state is recomputed from whatever articleList still
                            // holds.
                            if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                                handleEmptyData(message.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 请求专题列表
    public void requestSpecialArticleList(Message message, boolean isClear, String cmsChannelId,
                                          IntentExtraBody intentExtraBody, ArticleWidgets parentArticleWidget) {
        // Same paging, refresh and threading rules as requestArticleList. Here records go into
        // articleList and the adapter's list, with no advertising split. Each record gets parentArticleWidget as its
        // outWidget when both are non-null.
        boolean pullToRefresh;
        if (isClear) {
            this.lastReqPage = 1;
            this.preEndIndex = 0;
            this.lastArticleId = 0;
        }

        if (isClear && isFirst) {
            pullToRefresh = false;
            isFirst = false;
        } else {
            pullToRefresh = isClear;
        }

        intentExtraBody.setPage(this.lastReqPage);
        try {
            Map<String, Object> reqBody = CommonUtils.getObjectToMap(intentExtraBody);
            mModel.getArticleList((int) this.lastArticleId, cmsChannelId, reqBody, pullToRefresh)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2)) // 遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> {
                        if (isClear) {
                            message.getTarget().showLoading();
                        } else {
                            message.what = 0;
                            message.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);   // 订阅开始之前调用,把Disposable放入容器中统一管理
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        if (isClear) {
                            message.getTarget().hideLoading();
                            message.recycle();
                        } else {
                            message.what = 1;
                            message.handleMessageToTarget();
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData data) {
                            List<ArticleInfo> tempList = data.getRecords(); // 新闻列表
                            if (tempList == null) tempList = new ArrayList<>();
                            // Records are tagged before they are stored, so every row this method
                            // adds carries the parent widget when one is given.
                            if (tempList != null && parentArticleWidget != null) {
                                for (ArticleInfo info : tempList) {
                                    info.setOutWidget(parentArticleWidget); // 保存至文章的outWidget属性中
                                }
                            }
                            lastReqPage++;

                            if (isClear) {
                                totalSize = data.getTotal();
                                articleList.clear();
                                doubleSmallImageList.clear();
                            }
                            // The offset is read from articleList here, and both lists receive the
                            // same records just below.
                            preEndIndex = articleList.size();
                            articleList.addAll(tempList);
                            doubleSmallImageList.addAll(tempList);

                            if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                                handleEmptyData(message.getTarget());
                            }
                            if (isClear) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex, tempList.size());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                                handleEmptyData(message.getTarget());
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 赞
    public void doPraiseEvent(Message message, final PraiseEventData praiseEventData) {
        // No retry and no loading signals here; the message is only recycled when the request
        // ends.
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.recycle())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        int code = response.getCode();
                        // the position is the adapter's, which has no leading advertising record
                        if (praiseEventData.getPosition() < doubleSmallImageList.size()) {
                            // Reached only for a position inside the list; a stale position, for
                            // example after a refresh shrank the list, is ignored with no toast
                            // and no view update.
                            ArticleInfo articleInfo = doubleSmallImageList.get(praiseEventData.getPosition());
                            // The result is applied locally without refetching: praise 1 marks the
                            // article liked and adds one like, and any other value unlikes it and
                            // subtracts one. Example: likeNum 5 with praise 1 becomes 6.
                            if (praiseEventData.getPraise() == 1) {
                                // 赞成功
                                articleInfo.setIsLike(1);
                                articleInfo.setLikeNum(articleInfo.getLikeNum() + 1);
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                // 取消赞
                                articleInfo.setIsLike(0);
                                articleInfo.setLikeNum(articleInfo.getLikeNum() - 1);
                                Tool.toast().showToast(R.string.praise_cancel);
                            }

                            // 更新布局
                            if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                                ((DoubleSmallImageListActivity) message.getTarget()).updatePraiseIcon(praiseEventData.getPosition(),
                                        praiseEventData.getPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On failure the article is left unchanged and the activity is told
                        // through doPraiseError after the toast.
                        Tool.toast().showToast(R.string.praise_fail);
                        if (message.getTarget() instanceof DoubleSmallImageListActivity) {
                            ((DoubleSmallImageListActivity) message.getTarget()).doPraiseError();
                        }
                    }
                });
    }

    /**
     * Emptiness means no records in articleList, and it is reported to the activity through
     * onEmptyData.
     */
    private void handleEmptyData(IView iView) {
        boolean isEmpty;
        if (articleList.size() == 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        if (iView instanceof DoubleSmallImageListActivity) {
            ((DoubleSmallImageListActivity) iView).onEmptyData(isEmpty);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the error handler after base cleanup; resetModel can restore it before the
        // presenter is used again.
        this.mErrorHandler = null;
    }
}
