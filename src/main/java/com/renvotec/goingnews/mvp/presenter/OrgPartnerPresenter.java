/*
 * Pages through an article list for one typeId and keeps the adapter's list in step with it. The
 * constructor shares the adapter's backing list, so adding to articleList and calling the
 * adapter's notify methods is what updates the screen. A refresh resets the page cursor to 1 and
 * replaces the list; a load-more asks for the next page and inserts the results at the end.
 * lastReqPage advances only on a successful response, so a failed load-more asks for the same page
 * again. Both request methods read and update the same paging fields.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.OrgPartnerRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.OrgPartnerFragment;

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

public class OrgPartnerPresenter extends BasePresenter<OrgPartnerRepository> {
    private RxErrorHandler mErrorHandler;
    private DefaultAdapter mAdapter;//适配器
    private List<ArticleInfo> articleList = new ArrayList<>();//存放文章数据的集合
    /**
     * Holds the list size just before the latest append. It is the start position passed to
     * notifyItemRangeInserted.
     */
    private int preEndIndex;
    private int lastReqPage = 1;//请求的页码
    /**
     * Only ever assigned 0 in this class, so every request sends 0 as the first argument.
     */
    private long lastArticleId = 0;//最后一条文章id
    /**
     * Set from the response total on refresh only. Paired with getCurrentArticleSize, it lets
     * callers compare the loaded count with the total.
     */
    private long totalSize;
    /**
     * Cleared by the first refresh, so only that one refresh skips cache eviction.
     */
    private boolean isFirst = true;//是否是第一次加载数据

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean getIsFirst() {
        return this.isFirst;
    }

    public void setLastReqPage(int pageNum) {
        this.lastReqPage = pageNum;
    }

    public int getLastReqPage() {
        return this.lastReqPage;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public long getCurrentArticleSize() {
        return this.articleList.size();
    }

    public OrgPartnerPresenter(AppComponent appComponent, DefaultAdapter adapter) {
        super(appComponent.repositoryManager().createRepository(OrgPartnerRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
        mAdapter = adapter;
        // Shares the adapter's list instead of copying it, so both refer to the same object.
        articleList = adapter.getInfos();
    }

    /**
     * 更新model层
     */
    public void resetModel(AppComponent appComponent) {
        // Restores the repository and error handler only when they are null; for example,
        // mErrorHandler is nulled in onDestroy. Existing values are kept.
        if (mModel == null) {
            mModel = appComponent.repositoryManager().createRepository(OrgPartnerRepository.class);
        }
        if (mErrorHandler == null) {
            mErrorHandler = appComponent.rxErrorHandler();
        }
    }

    /**
     * 请求文章数据
     *
     * @param isRefresh 是否是刷新请求
     */
    public void requestArticleList(Message message, boolean isRefresh, String typeId, IntentExtraBody body) {
        // isEvictCache goes to getArticleList. It is true for a refresh, except the first refresh, which
        // passes false and clears isFirst. Load-more always passes false.
        boolean isEvictCache = isRefresh;
        // Example: the first refresh on a new presenter sends page 1 with isEvictCache false, and
        // a later refresh sends page 1 with true. A load-more after one successful refresh sends
        // page 2.
        if (isEvictCache) {
            lastReqPage = 1;//恢复默认值
            preEndIndex = 0;//恢复默认值
            lastArticleId = 0;//恢复默认值
        }
        if (isRefresh && isFirst) {
            isEvictCache = false;
            isFirst = false;
        }
        // The page must be written into body before it is converted to the params map.
        body.setPage(lastReqPage);//接口需要的参数
        try {
            // If getObjectToMap throws IllegalAccessException, no request is made and no loading
            // or message callbacks happen.
            Map<String, Object> params = CommonUtils.getObjectToMap(body);
            mModel.getArticleList((int) lastArticleId, typeId, params, isEvictCache)
                  .subscribeOn(Schedulers.io())
                  .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                  .doOnSubscribe(disposable -> {
                      // A load-more sends the message with what 0 without recycling it, so
                      // doFinally can send the same message again with what 1.
                      if (isRefresh) {
                          message.getTarget().showLoading();//显示刷新的进度条
                      } else {
                          message.what = 0;
                          message.handleMessageToTargetUnrecycle();
                      }
                      addDispose(disposable);
                  })
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doFinally(() -> {
                      // doFinally runs after both success and error. The refresh spinner is
                      // therefore always hidden, and a load-more always gets its closing message.
                      if (isRefresh) {
                          message.getTarget().hideLoading();//隐藏刷新的进度条
                          message.recycle();
                      } else {
                          message.what = 1;
                          message.handleMessageToTarget();
                      }
                  })
                  .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                      @Override
                      public void onNext(ArticleData articleResponse) {
                          // A null records list counts as empty, but the page still advances and a
                          // refresh still clears the list.
                          List<ArticleInfo> listNews = null != articleResponse.getRecords() ? articleResponse.getRecords() : new ArrayList<>();
                          lastReqPage++;
                          //refresh操作时,重新设置数据
                          if (isRefresh) {
                              totalSize = articleResponse.getTotal();
                              if (articleList.size() > 0) {
                                  articleList.clear();
                              }
                          }
                          preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                          articleList.addAll(listNews);
                          // Empty state is reported only when the target is the fragment.
                          if (message.getTarget() instanceof OrgPartnerFragment) {
                              handleEmptyData(message.getTarget());
                          }
                          //刷新时调用notifyDataSetChanged,加载更多时调用notifyItemRangeInserted
                          if (isRefresh) {
                              mAdapter.notifyDataSetChanged();
                          } else {
                              // Example: 20 items shown and 10 new ones arriving gives
                              // notifyItemRangeInserted(20, 10).
                              mAdapter.notifyItemRangeInserted(preEndIndex, listNews.size());
                          }
                      }

                      @Override
                      public void onError(Throwable t) {
                          super.onError(t);
                      }
                  });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理RecyclerView无数据的情况
     */
    private void handleEmptyData(IView iView) {
        // The whole list is checked after the append, so a load-more that returns nothing does not
        // mark a non-empty list as empty.
        boolean isEmpty = articleList.size() == 0;
        if (iView instanceof OrgPartnerFragment) {
            ((OrgPartnerFragment) iView).onEmptyData(isEmpty);
        }
    }

    /**
     * 请求文章数据,并为每条文章设置最外层部件
     *
     * @param isRefresh 是否是刷新请求
     */
    public void requestSpecialArticleList(Message message, boolean isRefresh, String typeId, IntentExtraBody body, ArticleWidgets outWidget) {
        // Follows the same paging, isEvictCache and message rules as requestArticleList. It also tags items
        // with outWidget and does not report empty state.
        boolean isEvictCache = isRefresh;
        // Same reset and first-refresh rule as in requestArticleList, applied to the shared paging
        // fields.
        if (isEvictCache) {
            lastReqPage = 1;//恢复默认值
            preEndIndex = 0;//恢复默认值
            lastArticleId = 0;
        }
        if (isRefresh && isFirst) {
            isEvictCache = false;
            isFirst = false;
        }
        body.setPage(lastReqPage);//接口需要的参数
        try {
            Map<String, Object> params = CommonUtils.getObjectToMap(body);
            mModel.getArticleList((int) lastArticleId, typeId, params, isEvictCache)
                  .subscribeOn(Schedulers.io())
                  .retryWhen(new RetryWithDelay(3, 2))//遇到错误时重试,第一个参数为重试几次,第二个参数为重试的间隔
                  .doOnSubscribe(disposable -> {
                      if (isRefresh) {
                          message.getTarget().showLoading();//显示刷新的进度条
                      } else {
                          message.what = 0;
                          message.handleMessageToTargetUnrecycle();
                      }
                      addDispose(disposable);
                  })
                  .subscribeOn(AndroidSchedulers.mainThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .doFinally(() -> {
                      if (isRefresh) {
                          message.getTarget().hideLoading();//隐藏刷新的进度条
                          message.recycle();
                      } else {
                          message.what = 1;
                          message.handleMessageToTarget();
                      }
                  })
                  .subscribe(new ErrorHandleSubscriber<ArticleData>(mErrorHandler) {
                      @Override
                      public void onNext(ArticleData articleData) {
                          List<ArticleInfo> listNews = null != articleData.getRecords() ? articleData.getRecords() : new ArrayList<>();
                          // listNews cannot be null here because of the fallback above. The loop
                          // runs only when outWidget is given.
                          if (null != listNews) {
                              if (null != outWidget) {
                                  for (ArticleInfo info : listNews) {
                                      // Items are tagged before they enter articleList, so the
                                      // adapter sees the widget when it is notified.
                                      info.setOutWidget(outWidget);//设置最外层部件
                                  }
                              }
                          }
                          lastReqPage++;
                          //refresh操作时,重新设置数据
                          if (isRefresh) {
                              totalSize = articleData.getTotal();
                              if (articleList.size() > 0) {
                                  articleList.clear();
                              }
                          }
                          preEndIndex = articleList.size();//更新之前列表总长度,用于确定加载更多的起始位置
                          articleList.addAll(listNews);
                          //刷新时调用notifyDataSetChanged,加载更多时调用notifyItemRangeInserted
                          if (isRefresh) {
                              mAdapter.notifyDataSetChanged();
                          } else {
                              // Unlike requestArticleList, this path never calls handleEmptyData,
                              // so the empty view is not updated here.
                              mAdapter.notifyItemRangeInserted(preEndIndex, listNews.size());
                          }
                      }

                      @Override
                      public void onError(Throwable t) {
                          super.onError(t);
                      }
                  });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mErrorHandler = null;
    }
}
