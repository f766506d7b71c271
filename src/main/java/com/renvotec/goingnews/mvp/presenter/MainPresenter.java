/*
 * Runs the main screen's logic: it fetches the app layout config, falls back to a cached copy when
 * the network request fails, and turns the config into bottom-tab data plus per-tab lookup maps
 * keyed by type id. It also fetches pop-up messages and filters them against the ids already
 * stored through SPUtils, registers a push token, and polls the VIP queue status. Results reach
 * the view as Message objects whose what codes tell them apart (3 tabs, 4 pop-ups, 5 config, 7 no
 * usable config). The VIP queue result goes through EventBus and MainActivity instead. The lookup
 * getters only hold data once parseAppConfigInfo has run; before that they return null, and
 * getFirstPageID returns 0.
 */
package com.renvotec.goingnews.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.model.MainRepository;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.PopMessage;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppLayout;
import com.renvotec.goingnews.mvp.model.entity.mainframe.BaseStyle;
import com.renvotec.goingnews.mvp.model.entity.mainframe.DashboardTreeItem;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.Widgets;
import com.renvotec.goingnews.mvp.model.entity.umengpush.PushToken;
import com.renvotec.goingnews.mvp.model.entity.vip.VipQueueData;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.BottomTab;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.SPUtils;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import org.simple.eventbus.EventBus;

import timber.log.Timber;

public class MainPresenter extends BasePresenter<MainRepository> {
    private RxErrorHandler mErrorHandler;

    private AppLayout appLayout;
    /**
     * These four maps are filled by parseAppConfigInfo, all keyed by a dashboard item's type id,
     * and are read back through the matching get...ByID methods.
     */
    private Map<Integer, String> fragmentType = new HashMap<>();
    private Map<Integer, List<Widgets>> headWidgets = new HashMap<>();
    private Map<Integer, List<DashboardTreeItem>> headSubDashboards = new HashMap<>();
    private Map<Integer, IntentExtra> intentExtraMap = new HashMap<>();
    private RxPermissions mRxPermissions;
    /**
     * Type id of the first dashboard item in the latest parsed config; it stays 0 until a config
     * with at least one item is parsed.
     */
    private int firstPageID = 0;

    public MainPresenter(AppComponent appComponent, RxPermissions rxPermissions) {
        super(appComponent.repositoryManager().createRepository(MainRepository.class));
        this.mErrorHandler = appComponent.rxErrorHandler();
        this.mRxPermissions = rxPermissions;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        //使用 Timber 记录该类的初始化时间
        Timber.d("onCreate");
    }

    /**
     * Walks the config's dashboard items in order, filling the lookup maps and building one
     * BottomTab per item, then sends the tab list back to the target in the same Message with what
     * = 3. Only fragmentType is emptied first; the other maps are updated by put for each type id
     * in the new config. An empty item list yields an empty tab list and leaves firstPageID
     * unchanged.
     */
    public void parseAppConfigInfo(Message msg, AppConfigInfo appConfigInfo) {
        IView iView = msg.getTarget();
        fragmentType.clear();
        appLayout = appConfigInfo.getLayout();
        List<DashboardTreeItem> dashboardTreeItems = appLayout.getDashboardTreeItem();
        List<BottomTab> bottomTabList = new ArrayList<>();
        int flag = 0;
        for (DashboardTreeItem treeItem : dashboardTreeItems) {
            BaseStyle baseStyle = treeItem.getBaseStyle();
            int typeID = treeItem.getTypeId();
            fragmentType.put(typeID, baseStyle.getStyle());
            headWidgets.put(typeID, treeItem.getWidgets());
            headSubDashboards.put(typeID, treeItem.getChildList());
            intentExtraMap.put(typeID, treeItem.getIntentExtra());

            // flag makes the first item, and only it, the start page: for items with ids 7, 3, 9,
            // firstPageID becomes 7.
            if (flag == 0) {
                firstPageID = treeItem.getTypeId();
                flag++;
            }
            BottomTab bottomTab = new BottomTab();
            bottomTab.setResId(treeItem.getTypeId());
            // The flat icon (0) is the default; only imgStyle "hump" switches to the big icon (1),
            // while "smooth", empty, null or any other value keeps 0.
            bottomTab.setBigIcon(0);
            String imgStyle = baseStyle.getImgStyle();
            if (!TextUtils.isEmpty(imgStyle)) {
                if (imgStyle.equals("smooth")) {
                    bottomTab.setBigIcon(0);
                } else if (imgStyle.equals("hump")) {
                    bottomTab.setBigIcon(1);
                }
            }
            bottomTab.setTitle(baseStyle.getTitle());
            bottomTab.setTxtSize(9);
            bottomTab.setNormalDrawableUrl(baseStyle.getDefaultImg());
            bottomTab.setSelectedDrawableUrl(baseStyle.getInteractiveImg());
            bottomTabList.add(bottomTab);
        }
        // The incoming message is reused rather than a fresh one obtained, so it goes to the
        // caller's own target.
        msg.what = 3;
        msg.obj = bottomTabList;
        iView.handleMessage(msg);

    }

    /**
     * Returns 0 before any config has been parsed.
     */
    public int getFirstPageID() {
        return firstPageID;
    }

    /**
     * This and the three lookups below return null for a type id that is not in the parsed config.
     */
    public String getFragmentTypeByID(int typeId) {
        return fragmentType.get(typeId);
    }

    public List<Widgets> getHeadWidgetsTypeByID(int typeId) {
        return headWidgets.get(typeId);
    }

    public List<DashboardTreeItem> getHeadSubDashboardsByID(int headId) {
        return headSubDashboards.get(headId);
    }

    public IntentExtra getIntentExtraByID(int typeID) {
        return intentExtraMap.get(typeID);
    }

    /**
     * Maps the stored language id to the language name used in requests. Both "2" and any unknown
     * or missing id give "Chinese"; for example, id "3" gives "English".
     */
    private String getCurrentLanguage(Context context) {
        String language = "Chinese";
        if ("1".equals(LanguageKeeper.getLanguageID(context))) {
            language = "Italian";
        } else if ("2".equals(LanguageKeeper.getLanguageID(context))) {
            language = "Chinese";
        } else if ("3".equals(LanguageKeeper.getLanguageID(context))) {
            language = "English";
        } else if ("4".equals(LanguageKeeper.getLanguageID(context))) {
            language = "German";
        } else if ("5".equals(LanguageKeeper.getLanguageID(context))) {
            language = "French";
        }
        return language;
    }


    /**
     * Loads pop-up messages for the current language, drops those already shown, records the first
     * new one as shown and sends what is left to the view as what = 4. The target must be a
     * Context, because the language lookup casts it to one.
     */
    public void getPopupMessage(Message message) {
        IView iView = message.getTarget();
        String language = getCurrentLanguage((Context) iView);
        // The first subscribeOn runs the request on the io thread. The later one makes
        // doOnSubscribe, which registers the disposable with the presenter, run on the main
        // thread. Results are observed on the main thread so the view can be updated directly.
        mModel.getPopMessageList(language)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> message.recycle())
                .subscribe(new ErrorHandleSubscriber<List<PopMessage>>(mErrorHandler) {
                    @Override
                    public void onNext(List<PopMessage> popMessageList) {
                        if (popMessageList == null) {
                            return;
                        }
                        // Ids shown before are read from SPUtils as a JSON list; null means
                        // nothing was stored yet and counts as an empty list.
                        List<Integer> idList = readPopMessageData();
                        if (idList == null) {
                            idList = new ArrayList<>();
                        }
                        // 保留第一条未展示过的消息, 移除在它之前已展示过的消息
                        Iterator<PopMessage> iterator = popMessageList.listIterator();
                        // Example: stored ids [1, 2] and a server list [1, 2, 3, 1] remove 1 and
                        // 2, record 3 and stop, so the view gets [3, 1] and [1, 2, 3] is saved. If
                        // every item was shown before, the list ends up empty and the view still
                        // gets what = 4.
                        while (iterator.hasNext()) {
                            PopMessage temp = iterator.next();
                            if (!idList.contains(temp.getId())) {
                                idList.add(temp.getId());
                                break;
                            } else {
                                iterator.remove();
                            }
                        }
                        // The ids are saved before the view is told, so the next call does not
                        // lead with the same new message again.
                        savePopMessageData(idList);
                        // A fresh Message carries the result because doFinally recycles the
                        // incoming one.
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = popMessageList;
                        iView.handleMessage(msg);
                    }

                    // Only prints the stack trace; the global error handler is not called here and
                    // the view gets no message.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

    }

    /**
     * Returns null when no id list has been cached.
     */
    private List<Integer> readPopMessageData() {
        String jsonString = SPUtils.getCachedPopMessages();
        if (jsonString != null) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, new TypeToken<List<Integer>>() {
            }.getType());
        } else {
            return null;
        }
    }

    /**
     * Replaces the whole cached list with the given one, stored as JSON.
     */
    private void savePopMessageData(List<Integer> popMessageIDList) {
        SPUtils.setCachedPopMessages(new Gson().toJson(popMessageIDList));
    }


    /**
     * Requests the layout config for the given language with fixed numeric arguments. A config
     * that has a layout is sent to the view as what = 5; a null config or a null layout sends
     * nothing. The incoming message is only recycled, and the result travels in a fresh Message.
     */
    public void requestAppConfigInfo(Message msg, String language) {
        IView iView = msg.getTarget();
        mModel.getAppConfigInfo(10, language, 8083, 21)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> msg.recycle())
                .subscribe(new ErrorHandleSubscriber<AppConfigInfo>(mErrorHandler) {
                    @Override
                    public void onNext(AppConfigInfo appConfigInfo) {
                        if (appConfigInfo == null || appConfigInfo.getLayout() == null) {
                            return;
                        }
                        Message message = Message.obtain();
                        message.what = 5;
                        message.obj = appConfigInfo;
                        iView.handleMessage(message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The global error handler reports first, then the cached config for the
                        // same language is read. A usable cache goes to the view as what = 5, as a
                        // fresh config would; otherwise what = 7 is sent. If the cache read itself
                        // fails, only the error handler sees it and the view gets no message.
                        super.onError(throwable);
                        // 网络请求失败时使用缓存的配置
                        mModel.getCacheAppConfigInfo(language)
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe(disposable -> {
                                    // The fallback subscription is registered with the presenter
                                    // as well, like the first request.
                                    addDispose(disposable);
                                })
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ErrorHandleSubscriber<AppConfigInfo>(mErrorHandler) {
                                               @Override
                                               public void onNext(AppConfigInfo cacheAppConfigInfo) {
                                                   Message result = Message.obtain();
                                                   if (cacheAppConfigInfo != null && cacheAppConfigInfo.getLayout() != null) {
                                                       result.what = 5;
                                                       result.obj = cacheAppConfigInfo;
                                                   } else {
                                                       result.what = 7;
                                                   }
                                                   iView.handleMessage(result);
                                               }
                                           }
                                );
                    }
                });
    }


    /**
     * Sends the push token to the server; the response is ignored, and failures go only to the
     * global error handler.
     */
    public void addPushToken(PushToken pushToken) {
        mModel.addPushToken(pushToken)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<BaseResponse>(mErrorHandler) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                    }
                });
    }

    /**
     * Fetches the logged-in user's VIP queue status; with no user info it returns at once and
     * nothing is sent. The incoming message is not recycled here.
     */
    public void requestVipQueueData(Message message, boolean userAction) {
        IView view = message.getTarget();
        if (UserManager.getInstance().getInfoData() == null) {
            return;
        }
        mModel.getVipQueueData(UserManager.getInstance().getInfoData().getUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    addDispose(disposable);

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandleSubscriber<VipQueueData>(mErrorHandler) {
                    @Override
                    public void onNext(VipQueueData vipQueueData) {
                        Timber.i("vip num :" + vipQueueData.getNum() + " wait time:" + vipQueueData.getWaiteMinute());
                        // Wraps the queue data under code 80001 and posts it to EventBus
                        // subscribers of the tag shown; after that, a MainActivity target also
                        // gets the queue number, with userAction passed through.
                        MessageWrap messageWrap = new MessageWrap<Integer>(80001);
                        messageWrap.setParam(vipQueueData);
                        EventBus.getDefault().post(messageWrap, "vip_waiting_activity_refresh_tag");
                        if (view instanceof MainActivity) {
                            ((MainActivity) view).updateVipFloatUI(String.valueOf(vipQueueData.getNum()), userAction);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);

                    }
                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The error handler is dropped after the base cleanup, so any request started afterwards
        // would build its subscriber with a null handler.
        this.mErrorHandler = null;
    }
}
