/*
 * Loads two paged lists for the message screen, a general message list and a VIP message list for
 * the signed-in user, each into its own adapter. Both request methods share one set of paging
 * fields (next page, insert offset, total and first-refresh flag). A load-more on one list
 * therefore continues from the page count left by the other unless a refresh came between.
 * Repository calls run on an IO thread, and loading signals and list updates run on the main
 * thread. Either adapter may be absent, in which case its list stays a private empty list.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.model.MyMessageRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageData;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.ui.activity.mine.MyMessageActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

public class MyMessagePresenter extends BasePresenter<MyMessageRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;
    private DefaultAdapter mVipAdapter;
    private List<ArticleInfo> articleList = new ArrayList<>();
    private List<VipMessageInfo> vipMessageList = new ArrayList<>();
    private long totalSize;
    /**
     * Shared by both request methods; each successful page of either list raises it by one.
     */
    private long lastReqPage = 1;
    private int preEndIndex;
    private long lastArticleId = 0;
    /**
     * Also shared: whichever list refreshes first sends update false, and neither list's later
     * refreshes do.
     */
    private boolean isFirst = true;

    /**
     * A null adapter leaves the matching field null and its list as the empty default, so that
     * size getter returns 0.
     */
    public MyMessagePresenter(AppComponent appComponent, DefaultAdapter adapter, DefaultAdapter vipAdapter) {
        super(appComponent.repositoryManager().createRepository(MyMessageRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
        if (adapter != null) {
            mAdapter = adapter;
            articleList = mAdapter.getInfos();
        }
        if (vipAdapter != null) {
            mVipAdapter = vipAdapter;
            vipMessageList = mVipAdapter.getInfos();
        }
    }

    /**
     * Total from the last refresh of either list, since both write this same field.
     */
    public long getTotalSize() {
        return totalSize;
    }

    public long getCurrentArticleSize() {
        return articleList.size();
    }

    public long getCurrentVipMessageSize() {
        return vipMessageList.size();
    }

    /**
     * A refresh resets the shared paging fields and replaces the article list, and a load-more
     * appends the next page. The app's configured language is sent with the request, and the
     * update flag follows the same first-refresh rule as the VIP list.
     */
    public void requestMyMessageList(Message msg, boolean pullToRefresh, String articleType) {
        MyMessageActivity activity = (MyMessageActivity) msg.getTarget();
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean update = pullToRefresh;
        if (pullToRefresh && isFirst) {//首次刷新时传入 false
            isFirst = false;
            update = false;
        }
        String language = GoingNewsApplication.getApplication().getAppConfigInfo().getLanguage();
        mModel.getMyMessageList((int) lastArticleId, String.valueOf(lastReqPage), articleType, language, update)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {//订阅事件 显示 loading
                    if (pullToRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())//指定线程用于下游
                .doFinally(() -> {
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();//请求完成 隐藏 loading
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                    @Override
                    public void onNext(ArticleData myMessageData) {
                        List<ArticleInfo> newsList = myMessageData.getRecords();
                        myMessageData.setTotal(1);
                        newsList = new ArrayList<>();
                        ArticleInfo articleInfo = new ArticleInfo();
                        articleInfo.setSmallCoverUrl("http://cdn.example/article/PicContent/20211119/1637306216197_2021111915170493439.jpg");
                        articleInfo.setTitle("测试测试测试");
                        articleInfo.setContent("内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容内容".substring(0, 24));
                        articleInfo.setReleaseTime("2022-07-06 11:47:58");
                        newsList.add(articleInfo);
                        lastReqPage++;
                        if (pullToRefresh) {
                            totalSize = myMessageData.getTotal();
                            articleList.clear();//刷新时清空数据源
                        }
                        // Example: with 5 rows present and 3 appended, the insert notification
                        // starts at index 5 and covers 3 rows.
                        preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                        articleList.addAll(newsList);
                        if (pullToRefresh) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.notifyItemRangeInserted(preEndIndex, newsList.size());
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                });
    }

    /**
     * Same paging flow as requestMyMessageList, but against the VIP message list and its adapter,
     * and it also sends the current user's id from UserManager. Because the paging fields are
     * shared, a load-more here after paging the other list asks for the page number that list
     * reached.
     */
    public void requestMyVipMessageList(Message msg, boolean pullToRefresh, String articleType) {
        MyMessageActivity activity = (MyMessageActivity) msg.getTarget();
        if (pullToRefresh) {
            lastReqPage = 1;
            preEndIndex = 0;
            lastArticleId = 0;
        }
        boolean update = pullToRefresh;
        if (pullToRefresh && isFirst) {//首次刷新时传入 false
            isFirst = false;
            update = false;
        }
        String language = GoingNewsApplication.getApplication().getAppConfigInfo().getLanguage();
        String userId = UserManager.getInstance().getInfoData().getUserId();
        mModel.getMyVipMessageList((int) lastArticleId, userId, String.valueOf(lastReqPage), articleType, language, update)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {//订阅事件 显示 loading
                    if (pullToRefresh) {
                        msg.getTarget().showLoading();
                    } else {
                        msg.what = 0;
                        msg.handleMessageToTargetUnrecycle();
                    }
                    addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())//指定线程用于下游
                .doFinally(() -> {
                    if (pullToRefresh) {
                        msg.getTarget().hideLoading();//请求完成 隐藏 loading
                        msg.recycle();
                    } else {
                        msg.what = 1;
                        msg.handleMessageToTarget();
                    }
                })
                .subscribe(new ErrorHandleSubscriber<VipMessageData>(mErrorHandler) {
                    @Override
                    public void onNext(VipMessageData vipMessageData) {
                        // VIP pages carry their rows in getData() rather than getRecords(), and
                        // their total comes from the same response.
                        List<VipMessageInfo> newsList = vipMessageData.getData();
                        lastReqPage++;
                        if (pullToRefresh) {
                            totalSize = vipMessageData.getTotal();
                            vipMessageList.clear();//刷新时清空数据源
                        }
                        preEndIndex = vipMessageList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                        // vipMessageList is the VIP adapter's list, so this append is what the
                        // insertion notification below announces.
                        vipMessageList.addAll(newsList);
                        if (pullToRefresh) {
                            mVipAdapter.notifyDataSetChanged();
                        } else {
                            mVipAdapter.notifyItemRangeInserted(preEndIndex, newsList.size());
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mErrorHandler = null;
    }

}
