/*
 * Handles a magazine detail screen: it sends praise and collect actions, loads interaction data
 * and the magazine detail, and calls MagazineActivity with results or errors. Each call runs
 * repository work on an IO thread, registers its disposable with the presenter and delivers
 * results on the main thread. requestArticleInteractionData also builds a HeaderDashboard from the
 * returned article, which getHeaderDashboard exposes. It stays null until such a response carries
 * an article and is replaced by each later one. requestMagazineDetail keeps refresh bookkeeping
 * like the list presenter but passes its single result to updateUI.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.MagazineRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.activity.article.MagazineActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class MagazinePresenter extends BasePresenter<MagazineRepository> {
    private RxErrorHandler mErrorHandler;
    /**
     * Only set to 1 here and never incremented, so every detail request sends page 1.
     */
    private int lastReqPage = 1;
    /**
     * Only ever 0 in this class, and sent as an int.
     */
    private long lastArticleId = 0;//上次请求的文章id
    private boolean isFirst = true;//是否第一次请求数据
    /**
     * Null until an interaction response with an article arrives.
     */
    private HeaderDashboard headerDashboard;


    public MagazinePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(MagazineRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
    }

    public void doPraiseEvent(Message msg, PraiseEventData eventData){
        // The target must be a MagazineActivity; any other view throws ClassCastException before
        // the request starts.
        MagazineActivity mainView = (MagazineActivity) msg.getTarget();
        mModel.doPraiseEvent(eventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);//将 Disposable 添加到 CompositeDisposable 中统一管理
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success or error, so callers must not reuse msg after this call.
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // The code is read but not checked: any response that arrives sets the
                        // icon to the praise value that was sent.
                        response.getCode();
                        mainView.updatePraiseIcon(eventData.getPraise());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // After the error handler has seen the failure, the activity is told the
                        // praise did not go through.
                        mainView.doPraiseError();
                    }
                });
    }

    /**
     * Same flow as doPraiseEvent, for the collect state and its icon.
     */
    public void doCollectEvent(Message msg, CollectEventData eventData) {
        MagazineActivity mainView = (MagazineActivity) msg.getTarget();
        mModel.doCollectEvent(eventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);//将 Disposable 添加到 CompositeDisposable 中统一管理
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse response) {
                        response.getCode();
                        mainView.updateCollectIcon(eventData.getCollect());
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mainView.doCollectError();
                    }
                });
    }

    /**
     * This stream has no doFinally, so msg is not recycled here.
     */
    public void requestArticleInteractionData(Message msg, String articleId, String fromType){
        MagazineActivity mainView = (MagazineActivity) msg.getTarget();
        mModel.getArticleInteractionData(articleId,fromType)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);//将 Disposable 添加到 CompositeDisposable 中统一管理
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<InteractionData>(mErrorHandler) {
                    @Override
                    public void onNext(InteractionData response) {
                        // The view is updated before the dashboard is rebuilt, so reading
                        // getHeaderDashboard inside updateInteractionUI gives the previous value
                        // or null.
                        mainView.updateInteractionUI(response);
                        ArticleCommonData articleCommonData = response.getArticleInfo();
                        if(articleCommonData!=null){
                            headerDashboard = new HeaderDashboard();
                            headerDashboard.setId(articleCommonData.getId());
                            // For TypeAttribute articles the type name is the title.
                            if(articleCommonData instanceof TypeAttribute){
                                headerDashboard.setTitle(((TypeAttribute)articleCommonData).getTypeName());
                            }else{
                                headerDashboard.setTitle(articleCommonData.getTitle());
                            }
                            headerDashboard.setSmallCoverUrl(articleCommonData.getSmallCoverUrl());
                            headerDashboard.setBigCoverUrl(articleCommonData.getBigCoverUrl());
                            headerDashboard.setSummary(articleCommonData.getSummary());
                            headerDashboard.setSource(articleCommonData.getSource());
                            headerDashboard.setReleaseTime(articleCommonData.getReleaseTime());
                            headerDashboard.setIsLike(articleCommonData.getIsLike());
                            headerDashboard.setIsCollect(articleCommonData.getIsCollect());
                            headerDashboard.setShareUrl(articleCommonData.getShareUrl());
                            // For these three intent targets the dashboard takes the article's
                            // outWidget, for any other the widget; if the chosen one is null the
                            // new dashboard gets none.
                            if("articleDetail".equals(articleCommonData.getIntentActivity()) ||
                                    "browser".equals(articleCommonData.getIntentActivity()) ||
                                    "magazineDetail".equals(articleCommonData.getIntentActivity())){
                                if(articleCommonData.getOutWidget()!=null){
                                    headerDashboard.setOutWidget(articleCommonData.getOutWidget());
                                }
                            }else{
                                if(articleCommonData.getWidget()!=null){
                                    headerDashboard.setOutWidget(articleCommonData.getWidget());
                                }
                            }
                            headerDashboard.setIntentExtra(articleCommonData.getIntentExtra());
                            headerDashboard.setIntentActivity(articleCommonData.getIntentActivity());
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
     * pullToRefresh resets the cursor, and the first refresh goes out without the update flag, as
     * in the list presenter.
     */
    public void requestMagazineDetail(Message message, boolean pullToRefresh, String articleId,IntentExtraBody intentExtraBody) {
        if (pullToRefresh) {
            lastReqPage = 1;
            lastArticleId = 0;
        }
        boolean isUpdate = pullToRefresh;//第一次请求时不传入刷新标记
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isUpdate = false;
        }

        // lastReqPage is always 1 at this point.
        intentExtraBody.setPage(lastReqPage);
        try {
            Map<String,Object> map = CommonUtils.getObjectToMap(intentExtraBody);
            mModel.getMagazineDetail((int)lastArticleId,articleId,map,isUpdate)
                    .subscribeOn(Schedulers.io())
                    .retryWhen(new RetryWithDelay(3, 2))
                    .doOnSubscribe(disposable -> {
                        // As in the list presenter, load-more sends what=0 now and what=1 at the
                        // end, so the message is not recycled in between.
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
                    .subscribe(new ErrorHandleSubscriber<ArticleInfo>(mErrorHandler) {
                        @Override
                        public void onNext(ArticleInfo articleInfo) {
                            // Null results and targets that are not MagazineActivity are ignored.
                            if(articleInfo!=null && message.getTarget() instanceof MagazineActivity){
                                MagazineActivity mainView = (MagazineActivity)message.getTarget();
                                mainView.updateUI(articleInfo);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Only the error handler sees the failure; the view hears just the
                            // hideLoading or what=1 sent at the end of the stream.
                            super.onError(t);
                        }
                    });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the last dashboard built, or null before any.
     */
    public HeaderDashboard getHeaderDashboard(){
        return headerDashboard;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }
}
