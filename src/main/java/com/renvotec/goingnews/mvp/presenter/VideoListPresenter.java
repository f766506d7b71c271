/*
 * Fetches pages of videos for a list screen, records like and unlike results on loaded items, and
 * posts tracking events, all through the repository with RxJava. requestVideoList carries the main
 * flow: it sets the page on the request body, runs the repository call on an io thread, then on
 * the main thread changes the shared video list and notifies the adapter and the view. The fields
 * lastReqPage, preEndIndex, totalSize and isFirst persist across calls, so refresh and load-more
 * calls must be made in order on one instance. The view comes from the Message target and may be a
 * VideoListFragment or a VideoListActivity.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.VideoListRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.VideoListActivity;
import com.renvotec.goingnews.mvp.ui.adapter.VideoRecyclerViewAdapter;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.VideoListFragment;
import com.kobais.common.Tool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class VideoListPresenter extends BasePresenter<VideoListRepository> {

    private RxErrorHandler mErrorHandler;
    private VideoRecyclerViewAdapter mAdapter;

    /**
     * Page sent with the next request. It is reset to 1 by a refresh and raised by 1 after each
     * successful response, so after a failure the same page is requested again.
     */
    private int lastReqPage = 1;
    private long lastArticleId = 0; // 第一次的时候请求0

    /**
     * List size before the newest page was added; it is the start position given to
     * notifyItemRangeInserted.
     */
    private int preEndIndex;
    /**
     * Server total, set only by refresh responses; load-more responses do not change it.
     */
    private long totalSize;

    /**
     * Starts true and is cleared by the first refresh, the only refresh that sends false for
     * shouldShowOldList.
     */
    private boolean isFirst = true;

    /**
     * Replaced in the constructor by the list from the adapter's getVideosList, and every change
     * made here is followed by an adapter notification.
     */
    private List<ArticleInfo> videoList = new ArrayList<>();


    public VideoListPresenter(AppComponent component,
                              VideoRecyclerViewAdapter adapter) {
        super(component.repositoryManager().createRepository(VideoListRepository.class));
        this.mErrorHandler = component.rxErrorHandler();
        this.mAdapter = adapter;
        this.videoList = adapter.getVideosList();
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return isFirst;
    }

    public void setLastReqPage(int page) {
        this.lastReqPage = page;
    }

    public int getLastReqPage() {
        return lastReqPage;
    }

    public void setTotalSize(long size) {
        this.totalSize = size;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    /**
     * Number of items currently loaded, which can be smaller than getTotalSize.
     */
    public long getCurrentVideoSize() {
        return videoList.size();
    }

    /**
     * Builds the repository or the error handler only if it is null, for example after onDestroy
     * cleared mErrorHandler; an existing instance is kept.
     */
    public void resetModel(AppComponent component) {
        if (mModel == null) {
            this.mModel = component.repositoryManager().createRepository(VideoListRepository.class);
        }

        if (mErrorHandler == null) {
            this.mErrorHandler = component.rxErrorHandler();
        }
    }

    /**
     * With isRefresh the list is rebuilt from page 1; otherwise the page at lastReqPage is
     * appended to it.
     */
    public void requestVideoList(final Message message, final boolean isRefresh, String tabListId, IntentExtraBody body) {
        if (isRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        // The first refresh gives false, every later refresh gives true, and load-more gives
        // false.
        boolean shouldShowOldList;
        if (isRefresh && isFirst) { // 第一次下拉刷新时只清除标记，传 false
            isFirst = false;
            shouldShowOldList = false;
        } else {
            shouldShowOldList = isRefresh;
        }

        // This follows the reset so a refresh always sends page 1.
        body.setPage(lastReqPage);
        try {
            // When this throws IllegalAccessException, the catch below logs it and nothing is
            // requested or shown.
            Map<String, Object> pram = CommonUtils.getObjectToMap(body);
            mModel.getVideoList((int)lastArticleId, tabListId, pram, shouldShowOldList)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2)) //遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                    .doOnSubscribe(disposable -> {
                        // The subscribeOn(mainThread) below puts this callback on the main thread,
                        // while the request itself stays on io. The disposable is registered so
                        // the request ends with the presenter.
                        if (isRefresh) {
                            message.getTarget().showLoading();//显示下拉刷新的进度条
                        } else {
                            // Load-more marks its start with what=0 and its end with what=1 on the
                            // same message. The first dispatch does not recycle because doFinally
                            // sends this message again.
                            message.what = 0;
                            message.handleMessageToTargetUnrecycle();//显示上拉加载更多的进度条
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // doFinally runs on both success and error, so the indicator is always
                        // hidden.
                        if (isRefresh) {
                            message.getTarget().hideLoading();//隐藏下拉刷新的进度条
                            message.recycle();
                        } else {
                            message.what = 1;
                            message.handleMessageToTarget();//隐藏上拉加载更多的进度条
                        }
                    })
                    .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleData articleData) {
                            List<ArticleInfo> videos = articleData.getRecords();
                            // Only a successful page moves paging forward.
                            lastReqPage++;
                            if (isRefresh) {
                                totalSize = articleData.getTotal();
                                videoList.clear(); // 先清空之前的视频列表
                            }
                            // For example, 20 items held and 5 returned gives preEndIndex 20 and
                            // an insert of 5 items at 20 to 24. After a refresh clear it is 0.
                            preEndIndex = videoList.size();
                            videoList.addAll(videos);

                            IView view = message.getTarget();
                            if (message.getTarget() instanceof VideoListFragment) {
                                handleEmptyData(message.getTarget()); // 处理空数据
                            }
                            if (message.getTarget() instanceof VideoListActivity) {
                                handleEmptyData(message.getTarget()); // 处理空数据
                            }

                            // A refresh replaced everything and needs a full rebind; load-more
                            // only appended.
                            if (isRefresh) {
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.notifyItemRangeInserted(preEndIndex,
                                        videos.size());
                            }

                            // 自动播放第一个视频
                            if (isRefresh && view instanceof VideoListFragment) {
                                ((VideoListFragment) view).autoPlayFirstVideo();
                            } else if (isRefresh && view instanceof VideoListActivity) {
                                ((VideoListActivity) view).autoPlayFirstVideo();
                            }

                        }

                        @Override
                        public void onError(Throwable t) {
                            // The error goes to the shared RxErrorHandler. The list is unchanged,
                            // so the empty state shows whatever was loaded before, for example
                            // empty after a failed first load.
                            super.onError(t);
                            if (message.getTarget() instanceof VideoListFragment) {
                                handleEmptyData(message.getTarget()); // 处理空数据
                            }
                            if (message.getTarget() instanceof VideoListActivity) {
                                handleEmptyData(message.getTarget()); // 处理空数据
                            }
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // 通知界面当前列表是否为空
    private void handleEmptyData(IView view) {
        // This checks the whole list, so an empty load-more page does not show the empty state
        // while earlier items remain.
        boolean isEmpty = (videoList.size() == 0);

        if (view instanceof VideoListFragment) {
            ((VideoListFragment) view).onEmptyData(isEmpty);
        }
        if (view instanceof VideoListActivity) {
            ((VideoListActivity) view).onEmptyData(isEmpty);
        }
    }

    /**
     * Sends a like or unlike with no retry, and on success updates the item at data.getPosition()
     * in place rather than reloading.
     */
    public void doPraiseEvent(final Message message, PraiseEventData data) {
        mModel.doPraiseEvent(data)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Recycled whether the request succeeds or fails.
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse data1) {
                        data1.getCode();
                        ArticleInfo article;
                        // A position at or past the end skips the local change, the toast and the
                        // icon update.
                        if (data.getPosition() < videoList.size()) { // 以防出现数据不同步的现象
                            article = videoList.get(data.getPosition());
                        } else {
                            return;
                        }
                        // Praise 1 means liked and adds one; any other value means unliked and
                        // subtracts one. For example, a likeNum of 3 becomes 4 or 2.
                        if (data.getPraise() == 1) {
                            article.setIsLike(1);
                            article.setLikeNum(article.getLikeNum() + 1);
                            Tool.toast().showToast(R.string.praise_success);
                        } else {
                            article.setIsLike(0);
                            article.setLikeNum(article.getLikeNum() - 1);
                            Tool.toast().showToast(R.string.praise_cancel);
                        }

                        if (message.getTarget() instanceof VideoListFragment) {
                            ((VideoListFragment) message.getTarget()).
                                    updatePraiseIcon(data.getPosition(), data.getPraise());
                        } else if (message.getTarget() instanceof VideoListActivity) {
                            ((VideoListActivity) message.getTarget()).
                                    updatePraiseIcon(data.getPosition(), data.getPraise());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The item keeps its old state, and the view is told so it can revert its
                        // own display.
                        Tool.toast().showToast(R.string.praise_fail);
                        if (message.getTarget() instanceof VideoListFragment) {
                            ((VideoListFragment) message.getTarget()).doPraiseError();
                        } else if (message.getTarget() instanceof VideoListActivity) {
                            ((VideoListActivity) message.getTarget()).doPraiseError();
                        }
                    }
                });
    }

    /**
     * Fire-and-forget tracking call. Both callbacks are empty, and onError skips super, so
     * failures never reach the RxErrorHandler.
     */
    public void dataBuriedPoint(BuriedPoint data) {
        mModel.dataBuriedPoint(data)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) { }

                    @Override
                    public void onError(Throwable t) { }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base cleanup; resetModel sets it again before the presenter is reused.
        this.mErrorHandler = null;
    }
}
