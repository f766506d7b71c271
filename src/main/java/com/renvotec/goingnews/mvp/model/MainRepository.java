/*
 * Fetches the main screen's data: pop messages, the app configuration, VIP queue data, and the
 * upload of a push token. Each network method gets a Retrofit service from the shared
 * IRepositoryManager and unwraps the BaseResponse in flatMap. On code 200 it emits the data, and
 * on any other code it throws a RuntimeException with the server message, which reaches the
 * subscriber as onError. The app configuration also goes through an RxCache provider keyed by
 * language: getAppConfigInfo writes a fresh copy there, and getCacheAppConfigInfo reads it back
 * without a network call.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.mvp.model.api.cache.SelectLanguageCache;
import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.api.service.SelectLanguageService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.PopMessage;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.umengpush.PushToken;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueueData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 描述：主界面 Repository
 */
public class MainRepository implements IModel {


    /**
     * Supplies both the Retrofit services and the RxCache providers, and every method here goes
     * through it.
     */
    private IRepositoryManager mManager;

    public static final int USERS_PER_PAGE = 10;

    public MainRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Requests the pop message list for the given token and emits one list for each reply.
     */
    public Observable<List<PopMessage>> getPopMessageList(String token) {
        return mManager.createRetrofitService(HomeService.class)
                .getPopMessageList(token)
                .flatMap(new Function<BaseResponse<List<PopMessage>>, ObservableSource<List<PopMessage>>>() {
                    @Override
                    public ObservableSource<List<PopMessage>> apply(@NonNull BaseResponse<List<PopMessage>> listBaseResponse) throws Exception {
                        if (listBaseResponse.getCode() == 200) {
                            List<PopMessage> messageListData = listBaseResponse.getData();
                            // RxJava 2's Observable.just rejects null, so a 200 reply whose data
                            // is null emits an empty list instead of failing.
                            if (messageListData == null)
                                messageListData = new ArrayList<>();
                            return Observable.just(messageListData);
                        }
                        // A code such as 401 or 500 ends the stream with onError, and the
                        // exception's message is the server's message.
                        throw new RuntimeException(listBaseResponse.getMessage());
                    }
                });

    }


    /**
     * languageType is used inside the inner class, so it must stay effectively final, and it also
     * names the cache entry written below.
     */
    public Observable<AppConfigInfo> getAppConfigInfo(int device, String languageType, int channelId, int app_version) {
        return mManager.createRetrofitService(SelectLanguageService.class)
                .getAppConfigInfo(device, languageType,channelId,app_version)
                .flatMap(new Function<BaseResponse<AppConfigInfo>, ObservableSource<AppConfigInfo>>() {
                    @Override
                    public ObservableSource<AppConfigInfo> apply(@NonNull BaseResponse<AppConfigInfo> configInfoBaseResponse) throws Exception {
                        if (configInfoBaseResponse.getCode() == 200) {
                            // Runs before the cache call, so the application object already holds
                            // the new configuration even if the cache step later errors.
                            GoingNewsApplication.getApplication().setAppConfigInfo(configInfoBaseResponse.getData());
                            // EvictDynamicKey(true) asks RxCache to drop the entry for this
                            // language and store the fresh data, and the cache provider's emission
                            // becomes this method's result.
                            return mManager.createCacheService(SelectLanguageCache.class).getCachedAppConfigInfo(Observable.just(configInfoBaseResponse.getData()), new DynamicKey(languageType), new EvictDynamicKey(true));
                        }
                        throw new RuntimeException(configInfoBaseResponse.getMessage());
                    }
                });

    }

    /**
     * 读取App 配置信息缓存
     *
     * @param languageType 语言类别
     */
    public Observable<AppConfigInfo> getCacheAppConfigInfo(String languageType) {
        // With EvictDynamicKey(false), RxCache returns the entry stored for languageType when one
        // exists. Only when none exists does it fall back to this empty AppConfigInfo, so a caller
        // can get an empty object before getAppConfigInfo has ever succeeded for that language.
        AppConfigInfo configInfo = new AppConfigInfo();
        return mManager.createCacheService(SelectLanguageCache.class).getCachedAppConfigInfo(Observable.just(configInfo), new DynamicKey(languageType), new EvictDynamicKey(false));


    }

    /**
     * 发送推送Token至后台服务器
     */
    public Observable<BaseResponse> addPushToken(PushToken pushToken) {
        // The whole PushToken is serialised with Gson and sent as a UTF-8 JSON body.
        String jsonBody = new Gson().toJson(pushToken);
        RequestBody body = RequestBody.
                create(MediaType.
                            parse("application/json; charset=utf-8"),
                        jsonBody);
        return mManager.createRetrofitService(CommonService.class)
                .addPushToken(body)
                .flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(@NonNull BaseResponse configInfoBaseResponse) throws Exception {
                        if (configInfoBaseResponse.getCode() == 200) {
                            // On success the full BaseResponse is emitted rather than its data, so
                            // the caller can still read its code and message.
                            return Observable.just(configInfoBaseResponse);
                        }
                        throw new RuntimeException(configInfoBaseResponse.getMessage());
                    }
                });

    }

    /**
     * 读取VIP排队数据
     *
     * @return data
     */
    public Observable<VipQueueData> getVipQueueData(String userID) {
        return mManager.createRetrofitService(HomeService.class)
                .getVipQueueNumData(userID)
                .flatMap(new Function<BaseResponse<VipQueueData>, ObservableSource<VipQueueData>>() {
                    @Override
                    public ObservableSource<VipQueueData> apply(@NonNull BaseResponse<VipQueueData> listBaseResponse) throws Exception {
                        if (listBaseResponse.getCode() == 200) {
                            VipQueueData queueData = listBaseResponse.getData();
                            // No empty substitute is made here as it is in getPopMessageList: a
                            // 200 reply with null data makes Observable.just throw
                            // NullPointerException, which flatMap delivers as onError.
                            return Observable.just(queueData);
                        }
                        throw new RuntimeException(listBaseResponse.getMessage());
                    }
                });
    }


}
