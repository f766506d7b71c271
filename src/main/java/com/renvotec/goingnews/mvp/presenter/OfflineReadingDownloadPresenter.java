/*
 * Fetches the offline-reading dashboard list for the current app language and downloads one
 * category's articles into preference storage as JSON. The constructor shares the adapter's
 * backing list and restores the cached article info once. requestOfflineDashboardData refills that
 * shared list and shows the first entry on the activity. requestOfflineArticleList stores the
 * downloaded list under its typeId, records a matching dashboard entry in a second JSON map, saves
 * both, and then notifies the activity. delayHideMsgDialog sends a follow-up message to the view
 * after one second.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.OfflineReadingDownloadRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineReadingInfo;
import com.renvotec.goingnews.mvp.ui.activity.offlinearticle.OfflineReadingDownloadActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.SPUtils;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;
import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class OfflineReadingDownloadPresenter extends BasePresenter<OfflineReadingDownloadRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    /**
     * The constructor replaces this list with the adapter's own list, so clearing and filling it
     * here changes what the adapter shows.
     */
    private List<OfflineDashboardInfo> dataList = new ArrayList<>();
    /**
     * Loaded once at construction and changed by each successful download. The whole object is
     * saved again every time, so categories downloaded earlier in this presenter's life stay in
     * the stored JSON.
     */
    private OfflineReadingInfo offlineReadingInfo;

    public OfflineReadingDownloadPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(OfflineReadingDownloadRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
        mAdapter = adapter;
        // The list is shared rather than copied, which is what lets notifyDataSetChanged reflect
        // the new items.
        dataList = adapter.getInfos();

        // A null read means nothing is cached yet, so a fresh empty info is used instead of
        // parsing.
        String cacheData = SPUtils.getCachedOfflineArticle();
        if (cacheData != null) {
            Gson gson = new Gson();
            offlineReadingInfo = gson.fromJson(cacheData, new TypeToken<OfflineReadingInfo>(){}.getType());
        }else {
            offlineReadingInfo = new OfflineReadingInfo();
        }
    }

    /**
     * 请求列表数据
     */
    public void requestOfflineDashboardData(Message message) {
        OfflineReadingDownloadActivity view = (OfflineReadingDownloadActivity) message.getTarget();
        // Maps the stored language ID to the name the repository expects. Any ID other than "1" to
        // "5", including null, keeps "Chinese". For example, ID "4" gives "German".
        String language = "Chinese";
        if ("1".equals(LanguageKeeper.getLanguageID(view))) {
            language = "Italian";
        } else if ("2".equals(LanguageKeeper.getLanguageID(view))) {
            language = "Chinese";
        } else if ("3".equals(LanguageKeeper.getLanguageID(view))) {
            language = "English";
        } else if ("4".equals(LanguageKeeper.getLanguageID(view))) {
            language = "German";
        } else if ("5".equals(LanguageKeeper.getLanguageID(view))) {
            language = "French";
        }
        // The second subscribeOn makes doOnSubscribe run on the main thread, so the disposable is
        // registered with the presenter there. The first subscribeOn still runs the request on the
        // io scheduler.
        mModel.getOfflineDashboardData(language)
              .subscribeOn(Schedulers.io())
              .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
              .doOnSubscribe(disposable -> addDispose(disposable))
              .subscribeOn(AndroidSchedulers.mainThread())
              .observeOn(AndroidSchedulers.mainThread())
              .doFinally(() -> message.recycle())
              .subscribe(new ErrorHandleSubscriber<List<OfflineDashboardInfo>>(mErrorHandler) {
                  @Override
                  public void onNext(List<OfflineDashboardInfo> dataList) {
                      // The outer field is cleared, not the parameter with the same name. An empty
                      // response leaves the adapter empty and skips the dashboard update.
                      OfflineReadingDownloadPresenter.this.dataList.clear();
                      OfflineReadingDownloadPresenter.this.dataList.addAll(dataList);
                      mAdapter.notifyDataSetChanged();
                      if (!dataList.isEmpty()) {
                          // Only the first entry becomes the activity's current dashboard.
                          view.updateDashboardData(dataList.get(0));
                      }
                  }

                  @Override
                  public void onError(Throwable t) {
                      super.onError(t);
                  }
              });
    }

    public void requestOfflineArticleList(Message message, String pageSize, String typeId, String dashboardName) {
        OfflineReadingDownloadActivity view = (OfflineReadingDownloadActivity) message.getTarget();
        // typeId is sent to the repository and is also the key under which the result is cached
        // below.
        mModel.getOfflineArticleData(pageSize, typeId)
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                .doOnSubscribe(disposable -> {
                    // Loading is shown on subscribe and hidden in doFinally, so it is hidden after
                    // both success and error.
                    message.getTarget().showLoading();
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.getTarget().hideLoading();
                    message.recycle();
                })
                .subscribe(new ErrorHandleSubscriber<List<ArticleInfo>>(mErrorHandler) {
                    @Override
                    public void onNext(List<ArticleInfo> list) {
                        // The language is computed when the result arrives, so the ID current at
                        // that moment is the one saved with the entry.
                        String language = "Chinese";
                        if ("1".equals(LanguageKeeper.getLanguageID(view))) {
                            language = "Italian";
                        } else if ("2".equals(LanguageKeeper.getLanguageID(view))) {
                            language = "Chinese";
                        } else if ("3".equals(LanguageKeeper.getLanguageID(view))) {
                            language = "English";
                        } else if ("4".equals(LanguageKeeper.getLanguageID(view))) {
                            language = "German";
                        } else if ("5".equals(LanguageKeeper.getLanguageID(view))) {
                            language = "French";
                        }

                        // A freshly created info can return null here; that case is replaced by an
                        // empty map below.
                        Map<String, List<ArticleInfo>> cacheData = offlineReadingInfo.getCachedData();
                        Map<String, OfflineDashboardInfo> offlineDashboardInfoMap;
                        // cacheDashboardData
                        String cacheDashboardData = SPUtils.getCachedOfflineDashboard();
                        if (cacheDashboardData != null) {
                            Gson gson = new Gson();
                            offlineDashboardInfoMap = gson.fromJson(cacheDashboardData, new TypeToken<Map<String, OfflineDashboardInfo>>() {
                            }.getType());
                        } else {
                            offlineDashboardInfoMap = new HashMap<>();
                        }

                        if (cacheData == null) {
                            cacheData = new HashMap<>();
                        }

                        // Downloading the same typeId again overwrites its previous list instead
                        // of appending to it.
                        cacheData.put(typeId, list);
                        offlineReadingInfo.setCachedData(cacheData);

                        Gson gson = new Gson();
                        String data = gson.toJson(offlineReadingInfo);
                        SPUtils.setCachedOfflineArticle(data);

                        // The dashboard entry is keyed by the same typeId as the article cache, so
                        // the two stores stay in step per category.
                        OfflineDashboardInfo dashboardInfo = new OfflineDashboardInfo();
                        dashboardInfo.setTypeId(typeId);
                        dashboardInfo.setName(dashboardName);
                        dashboardInfo.setLanguage(language);
                        offlineDashboardInfoMap.put(typeId, dashboardInfo);

                        // cacheDashboardData
                        SPUtils.setCachedOfflineDashboard(gson.toJson(offlineDashboardInfoMap));
                        // Both stores are written before the view is notified.
                        view.downloadSuccess();
                        // A new pooled Message is used because the incoming one is recycled in
                        // doFinally.
                        Message successMessage = Message.obtain();
                        successMessage.what = 2000;
                        view.handleMessage(successMessage);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The error handler runs first, then the view is told the download failed.
                        // Nothing is written to storage on failure.
                        view.downloadFailed();
                    }
                });
    }

    /**
     * 延迟1s关闭消息提醒弹窗
     */
    public void delayHideMsgDialog(Message message) {
        IView messageTarget = message.getTarget();
        // The timer emits once and then completes, and only onComplete acts. The disposable is
        // already registered in doOnSubscribe.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> addDispose(disposable))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    message.recycle();
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // messageTarget was captured before the timer started because the original
                        // message is recycled in doFinally.
                        Message m = Message.obtain();
                        m.what = 2001;
                        messageTarget.handleMessage(m);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mErrorHandler = null;
    }
}
