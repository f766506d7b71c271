/*
 * Loads paged article lists for a dashboard screen into the adapter's list, and also sends
 * like/unlike requests, tracking points and weather lookups for the same screen. Each request runs
 * on an io thread, delivers on the main thread and registers its disposable through addDispose.
 * State carries between calls to requestArticleList: the page counters lastReqPage and
 * comparedReqPage, isFirst and realRecordSize. Compartment-style records are split into several
 * rows before they are shown. Results reach the view only when the Message target is a
 * SingleDashboardFragment or a SingleDashboardActivity.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.content.Context;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.SingleDashboardRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherInfo;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SingleDashboardActivity;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.SingleDashboardFragment;
import com.kobais.common.Tool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 *
 * DashBoard Presenter 层
 *
 */

public class SingleDashboardPresenter extends BasePresenter<SingleDashboardRepository> {

    /**
     * Passed to every ErrorHandleSubscriber in this class; onDestroy sets it to null and
     * resetModel creates it again.
     */
    private RxErrorHandler mErrorHandler;

    private DefaultAdapter mAdapter;

    /**
     * Next page to fetch, starting at 1. A pull-to-refresh resets it to 1, each successful
     * response advances it by one, and it is written into IntentExtraBody before the request.
     */
    private int lastReqPage = 1;

    private long lastArticleId = 0;

    private static final int PAGE_SIZE = 10;

    /**
     * True until the first pull-to-refresh, which is then sent to the repository with a false
     * refresh flag.
     */
    private boolean isFirst = true;

    /**
     * Rows added by the latest response, counted after compartment splitting; its size is the
     * count passed to notifyItemRangeInserted.
     */
    private List<ArticleInfo> newRecordList = new ArrayList<>();

    // 点击加载更多的时候数据list的上一包位置
    private int preEndIndex;

    // 页面渲染数量
    private List<ArticleInfo> articleList = new ArrayList<>();

    // 上一次标记的条目位置
    private long realRecordSize;

    /**
     * Server total, taken only from a pull-to-refresh response and left alone on load-more.
     */
    private long totalSize;

    /**
     * Page number of the last successful response, or 0 before any or after a pull-to-refresh;
     * requestArticleList will not fetch a page equal to it.
     */
    private long comparedReqPage = 0;


    /**
     * articleList is taken from the adapter's getInfos, and each change made to it below is
     * followed by an adapter notify call. The repository and the error handler come from the
     * AppComponent.
     */
    public SingleDashboardPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(SingleDashboardRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mAdapter = adapter;
        this.articleList = mAdapter.getInfos();
    }

    /**
     * realRecordSize counts records as the server sent them, before compartment splitting, so it
     * can be lower than the number of rendered rows.
     */
    public void setCurrentArticleSize(long size) {
        realRecordSize = size;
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

    public long getCurrentArticleSize() {
        return realRecordSize;
    }

    /**
     * Creates only what is null, so calling it again does no harm. Use it after onDestroy has
     * cleared mErrorHandler.
     */
    public void resetModel(AppComponent appComponent) {
        if (mModel == null) {
            this.mModel = appComponent.repositoryManager().createRepository(SingleDashboardRepository.class);
        }
        if (null == mErrorHandler) {
            this.mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * 请求对应栏目下 文章列表
     */
    public void requestArticleList(Message msg, boolean pullToRefresh, String catalog, IntentExtraBody intentExtraBody) {

        // Drops the call when the page about to be fetched equals the last fetched page, or when
        // there is no body to carry the page. This check runs before the pull-to-refresh reset, so
        // a refresh is dropped too while the counters match. After page 2 succeeds,
        // comparedReqPage is 2 and lastReqPage is 3, so the next call goes ahead. They match only
        // if setLastReqPage sets lastReqPage back to the last fetched page.
        if (comparedReqPage == lastReqPage || intentExtraBody == null) {
            return;
        }

        // A refresh restarts paging at page 1 and clears comparedReqPage so that page 1 can be
        // fetched again.
        if (pullToRefresh) {
            lastReqPage = 1;
            comparedReqPage = 0;
            preEndIndex = 0;
            lastArticleId = 0;
        }

        // Sets the refresh flag sent to the repository. The first pull-to-refresh, while isFirst
        // is still true, sends false and clears isFirst. Later pull-to-refreshes send true, and
        // load-more always sends false.
        boolean isRefreshFlag = false;
        if (pullToRefresh && isFirst) {
            isFirst = false;
            isRefreshFlag = false;
        } else {
            isRefreshFlag = pullToRefresh;
        }

        // The page travels inside the body, which CommonUtils.getObjectToMap turns into the
        // parameter map. If that throws IllegalAccessException, no request is made and the view
        // gets neither the start message nor the end message.
        intentExtraBody.setPage(lastReqPage);

        Map<String, Object> params = null;
        try {
            params = CommonUtils.getObjectToMap(intentExtraBody);
            // The request runs on the io scheduler. The second subscribeOn makes doOnSubscribe run
            // on the main thread so it can touch the view, and observeOn delivers the results and
            // doFinally on the main thread.
            mModel.getArticleList((int)lastArticleId, catalog, params,isRefreshFlag)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(disposable -> {
                        // A refresh shows the view's loading indicator. Load-more instead sends
                        // msg with what 0 through the unrecycle variant, because the same msg is
                        // sent again with what 1 from doFinally.
                        if (pullToRefresh)
                            msg.getTarget().showLoading();//显示上拉刷新的进度条
                        else {
                            msg.what = 0;
                            msg.handleMessageToTargetUnrecycle();
                        }
                        addDispose(disposable);
                    }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> {
                        // Runs after success or error. A refresh hides the loading indicator and
                        // recycles msg; load-more sends msg back with what 1 to mark the end of
                        // loading.
                        if (pullToRefresh) {
                            msg.getTarget().hideLoading();//隐藏上拉刷新的进度条
                            msg.recycle();
                        }
                        else {
                            msg.what = 1;
                            msg.handleMessageToTarget();
                        }
                    }).subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                @Override
                public void onNext(ArticleData data) {
                    List<ArticleInfo> temp = data.getRecords();
                    // The counters move only on success: comparedReqPage records the page just
                    // fetched and lastReqPage points at the next one. A failed page is therefore
                    // requested again on the next call.
                    comparedReqPage = lastReqPage;
                    lastReqPage++ ;

                    // A refresh replaces the whole list and restarts the record count.
                    if (pullToRefresh) {
                        totalSize = data.getTotal();
                        articleList.clear();
                        realRecordSize = 0;
                    }
                    newRecordList.clear();
                    // preEndIndex is the row where this batch starts. realRecordSize grows by the
                    // server's record count, not by the number of rows after splitting.
                    preEndIndex = articleList.size();
                    realRecordSize += temp.size();

                    for(ArticleInfo articleInfo : temp) {
                        ArticleWidgets widget = articleInfo.getWidget();
                        widget.getParams();
                        // only use compartment and compartmentOneLargeManySmall
                        if("compartment".equals(widget.getAttribute()) || "compartmentOneLargeManySmall".equals(widget.getAttribute())) {
                            List<ArticleInfo> articleInfosT = new ArrayList<>();

                            List<ArticleInfo> listTmp = widget.getContent();
                            if(listTmp != null && listTmp.size() > 0) {
                                ArticleInfo childInfo0 = listTmp.get(0);
                                // to copy type attribute
                                articleInfo.setTypeAttribute(childInfo0.getTypeAttribute());
                                articleInfo.setSubscriptAttribute(childInfo0.getSubscriptAttribute());

                                // index starts at -1 so that the first pass only steps over the
                                // first child. Each later child is removed through the iterator,
                                // which takes it out of the parent's content.
                                Iterator<ArticleInfo> iterator = listTmp.listIterator();

                                int index = -1;
                                while (iterator.hasNext()) {
                                    if (index != -1){
                                        ArticleInfo childInfo = iterator.next();
                                        try {
                                            // use diff widget to dispatch
                                            ArticleWidgets widgetT = (ArticleWidgets)widget.clone();
                                            if("compartment".equals(widget.getAttribute())) {
                                                widgetT.setAttribute("large");
                                            } else if("compartmentOneLargeManySmall".equals(widget.getAttribute())) {
                                                widgetT.setAttribute("thumbnail");
                                            }
                                            childInfo.setWidget(widgetT);
                                            articleInfosT.add(childInfo);
                                            iterator.remove();
                                        }catch (CloneNotSupportedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        iterator.next();
                                    }
                                    index++;
                                }

                                // The parent goes before its split-off children, both in the
                                // rendered list and in this batch's list.
                                articleList.add(articleInfo);
                                articleList.addAll(articleInfosT);

                                newRecordList.add(articleInfo);
                                newRecordList.addAll(articleInfosT);
                            } else {
                                // A compartment with empty or null content is added as one row,
                                // like any other widget.
                                articleList.add(articleInfo);
                                newRecordList.add(articleInfo);
                            }
                        } else {
                            articleList.add(articleInfo);
                            newRecordList.add(articleInfo);
                        }
                    }

                    // Tells the view whether the list is empty after this batch.
                    if (msg.getTarget() instanceof SingleDashboardFragment) {
                        handleEmptyData(msg.getTarget());
                    }

                    if (msg.getTarget() instanceof SingleDashboardActivity) {
                        handleEmptyData(msg.getTarget());
                    }

                    // A refresh redraws everything, while load-more inserts exactly this batch's
                    // rows. Example: 20 rows are shown and 10 records arrive, one of them a
                    // compartment with 3 children. That gives notifyItemRangeInserted(20, 12),
                    // while realRecordSize grows by 10.
                    if (pullToRefresh) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 通知刷新
                        mAdapter.notifyItemRangeInserted(preEndIndex, newRecordList.size());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // super.onError passes the error to RxErrorHandler, and then the empty state
                    // is checked again. The view is told the list is empty only if no rows were
                    // loaded before.
                    super.onError(e);
                    if (msg.getTarget() instanceof SingleDashboardFragment) {
                        handleEmptyData(msg.getTarget());
                    }

                    if (msg.getTarget() instanceof SingleDashboardActivity) {
                        handleEmptyData(msg.getTarget());
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * when error is occur | list is empty
     */
    private void handleEmptyData(IView iView) {
        // Empty means articleList has no rows at all, not that the last response had none. Views
        // of any other type are ignored.
        boolean isEmpty = false;
        if (articleList.size() == 0) {
            isEmpty = true;
        }

        if(iView instanceof SingleDashboardFragment) {
            ((SingleDashboardFragment) iView).onEmptyData(isEmpty);
        }
        if(iView instanceof SingleDashboardActivity) {
            ((SingleDashboardActivity) iView).onEmptyData(isEmpty);
        }

    }

    /**
     * Sends a like or an unlike. On success it updates the stored row at the event's position and
     * the view's icon. msg is recycled in doFinally whether the call succeeds or fails.
     */
    public void doPraiseEvent(Message msg, PraiseEventData praiseEventData) {
        mModel.doPraiseEvent(praiseEventData)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> msg.recycle())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        baseResponse.getCode();
                        // A position at or beyond the list size is ignored, so neither the row nor
                        // the icon changes.
                        if(praiseEventData.getPosition() < articleList.size()) {
                            ArticleInfo articleInfo = articleList.get(praiseEventData.getPosition());

                            // A praise value of 1 means like: the flag is set and the count goes
                            // up by one. Any other value is treated as unlike, and the count goes
                            // down by one.
                            if(praiseEventData.getPraise() == 1) {
                                articleInfo.setIsLike(1);
                                articleInfo.setLikeNum(articleInfo.getLikeNum() + 1);
                                Tool.toast().showToast(R.string.praise_success);
                            } else {
                                articleInfo.setIsLike(0);
                                articleInfo.setLikeNum(articleInfo.getLikeNum() - 1);
                                Tool.toast().showToast(R.string.praise_cancel);
                            }

                            if (msg.getTarget() instanceof SingleDashboardFragment) {
                                ((SingleDashboardFragment) msg.getTarget()).updatePraiseIcon(
                                        praiseEventData.getParentPosition(),
                                        praiseEventData.getPosition(),
                                        praiseEventData.getPraise());
                            }

                            if (msg.getTarget() instanceof SingleDashboardActivity) {
                                ((SingleDashboardActivity) msg.getTarget()).updatePraiseIcon(
                                        praiseEventData.getParentPosition(),
                                        praiseEventData.getPosition(),
                                        praiseEventData.getPraise());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the stored row is left unchanged, and the view is told
                        // through doPraiseError.
                        Tool.toast().showToast(R.string.praise_fail);
                        if (msg.getTarget() instanceof SingleDashboardFragment) {
                            ((SingleDashboardFragment) msg.getTarget()).doPraiseError();
                        }
                        else if (msg.getTarget() instanceof SingleDashboardActivity) {
                            ((SingleDashboardActivity) msg.getTarget()).doPraiseError();
                        }
                    }
                });

    }

    /**
     * Reports a tracking point; results and errors are ignored.
     */
    public void dataBuriedPoint(BuriedPoint buriedPoint) {
        // The subscriber's onError is overridden without calling super, so failures here never
        // reach RxErrorHandler.
        mModel.dataBuriedPoint(buriedPoint)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        //数据上报
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 不处理异常
                    }
                });
    }

    public void getWeatherInfo(Message msg, String location) {
        // Language code for the weather call. It stays cn when no Context can be found or when the
        // LanguageKeeper ID matches none of the five cases.
        String lang = "cn";

        IView iView = msg.getTarget();
        Context context = null;

        // A fragment supplies its Context through getContext, while the activity is itself the
        // Context.
        if(iView instanceof SingleDashboardFragment) {
            context = ((SingleDashboardFragment) iView).getContext();
        }

        if(iView instanceof SingleDashboardActivity) {
            context = (SingleDashboardActivity) iView;
        }

        if(context != null) {
            if ("1".equals(LanguageKeeper.getLanguageID(context))) {
                lang = "it";
            } else if ("2".equals(LanguageKeeper.getLanguageID(context))) {
                lang = "cn";
            }  else if ("3".equals(LanguageKeeper.getLanguageID(context))) {
                lang = "en";
            } else if ("4".equals(LanguageKeeper.getLanguageID(context))) {
                lang = "ger";
            } else if ("5".equals(LanguageKeeper.getLanguageID(context))) {
                lang = "fre";
            }
        }

        mModel.getWeatherInfo("today", "m", lang, location, "YOUR_WEATHER_APP_ID", "YOUR_WEATHER_APP_SECRET")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // msg is recycled after success or error, which happens after onNext has read
                    // msg.obj.
                    msg.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<WeatherInfo>(mErrorHandler) {

                    @Override
                    public void onNext(WeatherInfo weatherInfo) {

                        if(weatherInfo != null) {
                            // The view is updated only for a non-null result and only when msg.obj
                            // holds an Integer, which is passed on together with the weather data.
                            if (msg.getTarget() instanceof SingleDashboardFragment && msg.obj instanceof Integer) {
                                ((SingleDashboardFragment) msg.getTarget()).updateWeatherView(
                                        (Integer)msg.obj,
                                        weatherInfo
                                );
                            }

                            if (msg.getTarget() instanceof SingleDashboardActivity && msg.obj instanceof Integer) {
                                ((SingleDashboardActivity) msg.getTarget()).updateWeatherView(
                                        (Integer)msg.obj,
                                        weatherInfo
                                );
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Overridden without super, so weather errors only print a stack trace and
                        // skip RxErrorHandler.
                        e.printStackTrace();
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null on destroy; resetModel creates it again.
        this.mErrorHandler = null;
    }
}
