/*
 * Presenter for the album (topic) screen. It loads the album's articles, sends praise and collect
 * actions, and fetches the article's interaction data through AlbumRepository. Every request
 * subscribes on the IO scheduler, delivers results on the main thread and registers its Disposable
 * with addDispose. Each request takes a Message whose target must be an AlbumActivity, because
 * results are pushed back by casting to that type. Loaded articles accumulate in articleList,
 * which drives the empty-state flag. The latest interaction response is turned into a
 * HeaderDashboard that the view reads later through getHeaderDashboard.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.AlbumRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.ui.activity.article.AlbumActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

/**
 * 话题Presenter
 */
public class AlbumPresenter extends BasePresenter<AlbumRepository> {

    private int lastReqPage = 1;
    private long lastArticleId = 0;
    private boolean isFirst = true;

    /**
     * Passed to every ErrorHandleSubscriber so that failures go to the app-wide RxErrorHandler;
     * onDestroy clears it.
     */
    private RxErrorHandler mErrorHandler;

    /**
     * Every article received by requestAlbumList is appended here and nothing removes them, so the
     * empty flag sent to the view is true only while no article has arrived at all.
     */
    private List<ArticleInfo> articleList = new ArrayList<>();

    /**
     * Stays null until an interaction response with non-null article info arrives; each later such
     * response replaces it with a new instance.
     */
    private HeaderDashboard headerDashboard;

    /**
     * The repository comes from the framework's repository manager, and the error handler comes
     * from the same AppComponent.
     */
    public AlbumPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(AlbumRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    /**
     * 加载话题相关的数据
     */
    public void requestAlbumList(final Message msg, boolean pullToRefresh, String albumId) {

        // The album stream may emit several articles, and onNext handles each one separately. A
        // failed request is retried up to 3 times, with a delay between attempts, before onError
        // runs.
        mModel.getAlbumList(albumId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe sits above subscribeOn(mainThread), so the loading UI is
                    // touched on the main thread even though the request itself runs on IO.
                    // Pull-to-refresh shows the refresh spinner. Load-more instead sends what = 0
                    // without recycling, because the same Message is sent again in doFinally.
                    if (pullToRefresh) msg.getTarget().showLoading();//显示下拉刷新的进度条
                    else {
                        msg.what = 0;//开始加载更多
                        msg.handleMessageToTargetUnrecycle();
                    }
                    // Registering the Disposable lets BasePresenter cancel the request when the
                    // presenter is destroyed.
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after completion, error or disposal. A refresh hides the spinner and
                    // then recycles the Message. Load-more reuses the same Message with what = 1,
                    // and handleMessageToTarget recycles it after delivery.
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();//隐藏下拉刷新的进度条
                        msg.recycle();
                    } else {
                        msg.what = 1;//结束加载更多
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ArticleInfo>(mErrorHandler) {
                    @Override
                    public void onNext(ArticleInfo articleInfo) {
                        // A null article is skipped, but the empty-state check below still runs,
                        // so the view gets its empty flag after every emission.
                        if(articleInfo != null) {
                            articleList.add(articleInfo);
                            if (msg.getTarget() instanceof AlbumActivity) {
                                ((AlbumActivity) msg.getTarget()).updateUI(articleInfo);
                            }
                        }
                        // The empty state is re-evaluated after each article. For example, once
                        // one article has arrived, size 1 gives isEmpty = false.
                        if (msg.getTarget() instanceof AlbumActivity) {
                            handleEmptyData(msg.getTarget());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base class forwards the error to RxErrorHandler. The view is then
                        // told whether to show the empty state, which is true only if no article
                        // has loaded before the failure.
                        super.onError(t);
                        if (msg.getTarget() instanceof AlbumActivity) {
                            handleEmptyData(msg.getTarget());
                        }
                    }
                });
    }

    /**
     * 处理空数据的情况
     */
    private void handleEmptyData(IView iView) {
        // Empty means no article has been stored at all, counted across every call since the
        // presenter was created.
        boolean isEmpty = articleList.size() == 0;
        if (iView instanceof AlbumActivity) {
            ((AlbumActivity) iView).onEmptyData(isEmpty);
        }
    }

    /**
     * 文章点赞
     * @param message 消息
     * @param praiseEventData 文章点赞
     */
    public void doPraiseEvent(Message message, PraiseEventData praiseEventData) {
        // The cast throws ClassCastException if the Message target is not an AlbumActivity, so
        // callers must send it from that activity.
        final AlbumActivity mainView = (AlbumActivity) message.getTarget();

        // The Message is recycled in doFinally on both success and failure, so it must not be used
        // after this call.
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

                        // The icon is updated from the praise value that was sent in the request,
                        // not from any field of the response.
                        mainView.updatePraiseIcon(praiseEventData.getPraise());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // After the shared error handling, the view is told so it can reverse its
                        // praise state.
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
        final AlbumActivity mainView = (AlbumActivity) message.getTarget();

        // Same flow as doPraiseEvent: the collect value that was sent sets the icon on success,
        // and doCollectError runs on failure.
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

                        mainView.updateCollectIcon(collectEventData.getCollect());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        mainView.doCollectError();
                    }
                });
    }

    /**
     * 请求文章交互初始数据
     * @param message 消息
     * @param articleId 文章ID
     * @param articleType 文章类型
     */
    public void requestArticleInteractionData(Message message, String articleId, String articleType) {
        final AlbumActivity mainView = (AlbumActivity) message.getTarget();

        // No doFinally is attached here, so this Message is neither recycled nor sent back. The
        // view receives the whole InteractionData before the header is rebuilt from it.
        mModel.getArticleInteractionData(articleId, articleType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<InteractionData>(mErrorHandler) {
                    @Override
                    public void onNext(InteractionData interactionData) {
                        mainView.updateInteractionUI(interactionData);

                        // Without article info the previous headerDashboard is kept unchanged.
                        ArticleCommonData articleInfo = interactionData.getArticleInfo();
                        if(articleInfo != null) {
                            headerDashboard = new HeaderDashboard();

                            headerDashboard.setId(articleInfo.getId());
                            // An article that also implements TypeAttribute uses its type name as
                            // the header title, and any other article uses its own title.
                            if(articleInfo instanceof TypeAttribute) {
                                headerDashboard.setTitle(((TypeAttribute) articleInfo).getTypeName());
                            }
                            else {
                                headerDashboard.setTitle(articleInfo.getTitle());
                            }

                            headerDashboard.setSmallCoverUrl(articleInfo.getSmallCoverUrl());
                            headerDashboard.setBigCoverUrl(articleInfo.getBigCoverUrl());
                            headerDashboard.setSummary(articleInfo.getSummary());
                            headerDashboard.setSource(articleInfo.getSource());
                            headerDashboard.setReleaseTime(articleInfo.getReleaseTime());
                            headerDashboard.setIsLike(articleInfo.getIsLike());
                            headerDashboard.setIsCollect(articleInfo.getIsCollect());
                            headerDashboard.setShareUrl(articleInfo.getShareUrl());

                            // For the articleDetail, browser and magazineDetail intent activities
                            // the header takes the article's outWidget. Any other intent activity,
                            // including null, takes its widget. Both end up in the header's
                            // outWidget field, and a null source leaves that field at the new
                            // instance's default.
                            if("articleDetail".equals(articleInfo.getIntentActivity()) ||
                                    "browser".equals(articleInfo.getIntentActivity()) ||
                                    "magazineDetail".equals(articleInfo.getIntentActivity())) {
                                if(articleInfo.getOutWidget() != null) {
                                    headerDashboard.setOutWidget(articleInfo.getOutWidget());
                                }
                            }
                            else {
                                if(articleInfo.getWidget() != null) {
                                    headerDashboard.setOutWidget(articleInfo.getWidget());
                                }
                            }

                            headerDashboard.setIntentExtra(articleInfo.getIntentExtra());
                            headerDashboard.setIntentActivity(articleInfo.getIntentActivity());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mainView.updateInteractionUIError();
                    }
                });
    }

    /**
     * Returns null until requestArticleInteractionData has succeeded with article info. Otherwise
     * it returns the header built from the most recent such response.
     */
    public HeaderDashboard getHeaderDashboard() {
        return headerDashboard;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, which disposes pending requests, and drops the error
        // handler reference.
        this.mErrorHandler = null;
    }
}
