/*
 * Reads the offline dashboard map saved as JSON in SPUtils and exposes its keys in iteration
 * order. It also deletes one downloaded category from storage. getCachedDashboardData fills
 * keysList and hands the map to the activity, and setCurrentDashboardPosition picks an index into
 * that list. clearCache removes the chosen key from both the dashboard map and the article cache,
 * then empties keysList and sends a message to the view after one second. clearCache looks its key
 * up by position, so keysList must be filled before it runs.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.text.TextUtils;

import com.renvotec.goingnews.mvp.model.OfflineReadingRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineReadingInfo;
import com.renvotec.goingnews.mvp.ui.activity.offlinearticle.OfflineReadingActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.SPUtils;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class OfflineReadingPresenter extends BasePresenter<OfflineReadingRepository> {
    private RxErrorHandler mErrorHandler;

    /**
     * Positions from setCurrentDashboardPosition index this list. They only line up with the
     * screen if the view shows the map in the same iteration order.
     */
    private List<String> keysList = new ArrayList<>();
    public List<String> getKeysList(){
        return keysList;
    }

    /**
     * Read only by clearCache.
     */
    private int currentDashboardPosition;
    public void setCurrentDashboardPosition(int dashboardPosition){
        currentDashboardPosition = dashboardPosition;
    }

    public OfflineReadingPresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(OfflineReadingRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
    }

    public void getCachedDashboardData(Message message) {
        OfflineReadingActivity view = (OfflineReadingActivity) message.getTarget();

        // If no dashboard map is cached, nothing is added and the view gets no callback.
        String cacheData = SPUtils.getCachedOfflineDashboard();
        Gson gson = new Gson();

        if (cacheData != null) {
            Map<String, OfflineDashboardInfo> cacheOfflineDashboardInfoMap = gson.fromJson(cacheData, new TypeToken<Map<String, OfflineDashboardInfo>>(){}.getType());
            for (Map.Entry<String, OfflineDashboardInfo> entry : cacheOfflineDashboardInfoMap.entrySet()) {
                // Keys are appended to whatever the list already holds; clearCache is the only
                // place that empties it.
                keysList.add(entry.getKey());
            }
            view.getCacheDashboardDataSuccess(cacheOfflineDashboardInfoMap);
        }
    }

    public void clearCache(Message message) {
        IView iView = message.getTarget();
        // The deletion work is in the observer's onSubscribe, so it runs as soon as subscribe is
        // called, on the calling thread. Only the completion message waits for the one-second
        // timer.
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).doOnSubscribe(disposable -> {
            addDispose(disposable);
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> {}).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The same key is removed from both stores, so a category's dashboard entry and
                // its article list are dropped together. An empty key skips both.
                String key = keysList.get(currentDashboardPosition);
                if (!TextUtils.isEmpty(key)) {
                    Gson gson = new Gson();
                    String cacheData = SPUtils.getCachedOfflineDashboard();
                    if (cacheData != null) {
                        Map<String, OfflineDashboardInfo> cacheOfflineDashboardInfoMap = gson.fromJson(cacheData, new TypeToken<Map<String, OfflineDashboardInfo>>(){}.getType());
                        cacheOfflineDashboardInfoMap.remove(key);
                        SPUtils.setCachedOfflineDashboard(gson.toJson(cacheOfflineDashboardInfoMap));
                    }

                    String cacheArticleData = SPUtils.getCachedOfflineArticle();
                    if (cacheArticleData != null) {
                        // The article cache is parsed, the key is removed from its map, and the
                        // whole object is saved again. A missing key leaves the stored data
                        // unchanged.
                        OfflineReadingInfo offlineReadingInfo = gson.fromJson(cacheArticleData, new TypeToken<OfflineReadingInfo>(){}.getType());
                        Map<String, List<ArticleInfo>> cacheOfflineReadingInfoMap = offlineReadingInfo.getCachedData();
                        cacheOfflineReadingInfoMap.remove(key);
                        offlineReadingInfo.setCachedData(cacheOfflineReadingInfoMap);
                        SPUtils.setCachedOfflineArticle(gson.toJson(offlineReadingInfo));
                    }
                }
            }

            @Override
            public void onNext(Long aLong) {
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onComplete() {
                // After deletion the saved positions no longer match the data, so the list is
                // emptied. getCachedDashboardData has to run again before the next clearCache.
                if (keysList != null) {
                    keysList.clear();
                }
                Message successMessage = Message.obtain();
                successMessage.what = 2000;
                iView.handleMessage(successMessage);
            }
        });
    }

    /**
     * 延迟1s关闭消息提醒弹窗
     */
    public void delayHideMsgDialog(Message message) {
        // Sends a message with what 2001 to the view one second after subscribing, then recycles
        // the original message.
        IView messageTarget = message.getTarget();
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
