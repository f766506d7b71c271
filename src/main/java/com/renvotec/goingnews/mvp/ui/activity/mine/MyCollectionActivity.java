/*
 * Shows a list of saved articles with pull-to-refresh, load-more on scroll, an edit-mode toggle
 * and a delete confirmation driven by bus events. initView applies the theme and returns the
 * layout, and initData wires the toolbar, list and pager, then sends the first request. The
 * presenter, built in obtainPresenter together with the adapter the list displays, fills that
 * adapter and reports back through showLoading, hideLoading and handleMessage. The isLoadingMore
 * flag is shared by the pager callbacks and handleMessage, so a new page request is sent only
 * while no request is marked in flight.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.presenter.MyCollectionPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.MyCollectionAdapter;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 收藏夹界面
 */
public class MyCollectionActivity extends
    BaseActivity<MyCollectionPresenter>
    implements IView, SwipeRefreshLayout.OnRefreshListener {
  /**
   * Only bus posts carrying exactly this tag reach onGetStickyEvent.
   */
  public static final String MY_COLLECTION_ACTIVITY_EVENT_TAG =
      "my_collection_activity_event_tag";
  /**
   * 事件
   */
  public static final int EVENT_BUS_COLLECT = 7000;

  /**
   * 是否收藏（1：已收藏， -1：未收藏）
   */
  public static final int COLLECT_CHECKED = 1;

  public static final int COLLECT_UNCHECKED = -1;

  /**
   * These fields are assigned by MyCollectionActivity_ViewBinding from the layout returned by
   * initView and are set back to null by its unbind.
   */
  @BindView(R.id.toolbar) Toolbar mToobar;
  @BindView(R.id.head_title) TextView title;
  @BindView(R.id.fav_list) RecyclerView mRecyclerView;
  @BindView(R.id.iv_edit) ImageView ivEdit;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

  /**
   * Set in obtainPresenter and shared by the presenter and the RecyclerView, so rows the presenter
   * adds show up in this list. initRecyclerView attaches it and registers its click listener, so
   * it relies on this field already being set.
   */
  MyCollectionAdapter myCollectionAdapter;
  private Paginate mPaginate;
  /**
   * True while a page request is in flight. onLoadMore and handleMessage with what 0 set it,
   * handleMessage with what 1 clears it, and the pager reads it through isLoading.
   */
  private boolean isLoadingMore;
  /**
   * Current edit state, copied into the adapter on every toggle.
   */
  private boolean isEditMode = false;

  @Override
  public int initView(Bundle savedInstanceState) {
    // The theme is set before the layout id is returned, so the layout is inflated after the theme
    // is already applied.
    ThemeUtil.transportStatus(this);
    setTheme();
    return R.layout.activity_my_collection;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // attachBar installs the toolbar as the support action bar. enableHome dereferences
    // getSupportActionBar() without a null check, so it depends on running after this call.
    attachBar(mToobar);
    enableHome(true);
    // The edit button starts hidden, but its click listener is still registered so the toggle
    // works once the button is made visible.
    ivEdit.setVisibility(View.GONE);
    setOnClickListener(ivEdit);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    initRecyclerView();
    initPaginate();
    // The first load passes the refresh flag, the same as a swipe refresh.
    requestMyCollectionList(true);
  }

  /**
   * collect_edit is the icon while not editing and collect_redo while editing.
   * notifyDataSetChanged rebinds every row so each one reflects the new mode.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.iv_edit) {
      if (isEditMode) {
        isEditMode = false;
        ivEdit.setImageResource(R.mipmap.collect_edit);
        myCollectionAdapter.setEditMode(isEditMode);
        myCollectionAdapter.notifyDataSetChanged();
      } else {
        isEditMode = true;
        ivEdit.setImageResource(R.mipmap.collect_redo);
        myCollectionAdapter.setEditMode(isEditMode);
        myCollectionAdapter.notifyDataSetChanged();
      }
    }
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(myCollectionAdapter);
    myCollectionAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int viewType, Object data, int position) {
        // Taps on rows whose data is not ArticleCommonData do nothing.
        if (data instanceof ArticleCommonData) {
          ArticleCommonData articleCommonData = (ArticleCommonData) data;
          // Any intent activity other than "articleDetail", null included, goes to
          // CommonUtils.postIntentEvent. Calling equals on the literal keeps a null value from
          // throwing.
          if (!"articleDetail".equals(articleCommonData.getIntentActivity())) {
            CommonUtils.postIntentEvent(data);
          } else {
            // The detail screen is opened with a HeaderDashboard, so the article's fields are
            // copied one by one into a new instance.
            HeaderDashboard headerDashboard = new HeaderDashboard();
            headerDashboard.setId(articleCommonData.getId());
            headerDashboard.setTitle(articleCommonData.getTitle());
            headerDashboard.setSmallCoverUrl(articleCommonData.getSmallCoverUrl());
            headerDashboard.setBigCoverUrl(articleCommonData.getBigCoverUrl());
            headerDashboard.setSummary(articleCommonData.getSummary());
            headerDashboard.setSource(articleCommonData.getSource());
            headerDashboard.setReleaseTime(articleCommonData.getReleaseTime());
            headerDashboard.setTypeAttribute(articleCommonData.getTypeAttribute());
            headerDashboard.setIntentExtra(articleCommonData.getIntentExtra());
            headerDashboard.setIntentActivity(articleCommonData.getIntentActivity());
            ActivityUtils.showArticleDetailActivity(MyCollectionActivity.this,headerDashboard,true);
          }
        }
      }
    });
  }

  protected void setTheme() {
    // Light status-bar icons are requested only when ThemeUtil.isSimpleWhile() is true; the
    // current theme is applied either way.
    if(ThemeUtil.isSimpleWhile()) {
      Tool.barTool().setLightStatusBar(this, true);
    }
    setTheme(ThemeUtil.getCurrentTheme());
  }

  protected void enableHome(boolean enable) {
    // Throws NullPointerException if no support action bar has been set yet.
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(enable);
    actionBar.setDisplayHomeAsUpEnabled(enable);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow reports android.R.id.home, and finishing the activity is how back
    // navigation works here.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void attachBar(Toolbar bar) {
    // The title goes into the head_title TextView, while the action bar's own title is switched
    // off below.
    if (title != null) title.setText(getString(R.string.title_fav));
    setSupportActionBar(bar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
    enableHome(true);
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = getTheme();
    theme.resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
    // Replaces the default up arrow with the ic_back drawable.
    Drawable leftIndicator = getResources().getDrawable(R.drawable.ic_back);
    getSupportActionBar().setHomeAsUpIndicator(leftIndicator);
  }

  @Override
  public MyCollectionPresenter obtainPresenter() {
    // This is where myCollectionAdapter gets its value: it starts with an empty list, and that
    // same instance is handed to the presenter.
    myCollectionAdapter = new MyCollectionAdapter(new ArrayList<>());
    return new MyCollectionPresenter(ArtUtils.obtainAppComponentFromContext(this),
        myCollectionAdapter);
  }

  /**
   * 初始化点击加载状态
   */
  private void initPaginate() {
    // The null check keeps repeated calls from attaching a second pager to the same RecyclerView.
    if (mPaginate == null) {
      Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override public void onLoadMore() {
          // Scroll callbacks that arrive while a request is flagged are ignored, so one page is
          // not requested twice.
          if (!isLoadingMore) {
            isLoadingMore = true;
            requestMyCollectionList(false);
          }
        }

        @Override public boolean isLoading() {
          return isLoadingMore;
        }

        // Paging stops when there is no presenter, or when the presenter's loaded count equals its
        // reported total. For example, 20 of 20 stops, while 10 of 20 allows another request.
        @Override public boolean hasLoadedAllItems() {
          if (mPresenter == null) {
            return true;
          } else if (mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize()) {
            return true;
          }
          return false;
        }
      };

      // A trigger threshold of 0 fires onLoadMore only when the last item is reached.
      // setHasMoreDataToLoad(false) keeps the pager's loading row hidden at the start.
      mPaginate = Paginate.with(mRecyclerView, callbacks)
          .setLoadingTriggerThreshold(0)
          .build();
      mPaginate.setHasMoreDataToLoad(false);
    }
  }

  @Override public void showLoading() {
    // The swipe layout's spinner doubles as the loading indicator. The null check covers calls
    // made after the views were unbound.
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(true);
    }
  }

  @Override public void hideLoading() {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  @Override public void showMessage(String message) {
    Preconditions.checkNotNull(message);
    ArtUtils.snackbarText(message);
  }

  @Override public void handleMessage(Message message) {
    Preconditions.checkNotNull(message);
    // what 0 marks a page load as started and what 1 marks it as finished; any other value leaves
    // the flag unchanged.
    switch (message.what) {
      case 0:
        isLoadingMore = true;
        break;
      case 1:
        isLoadingMore = false;
        break;
    }
  }

  /**
   * Delivery on the main thread lets this method build and show the dialog directly.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = MY_COLLECTION_ACTIVITY_EVENT_TAG)
  public void onGetStickyEvent(MessageWrap message) {
    // A post whose timestamp equals the last one stored in the application is dropped, so the same
    // event arriving again acts only once. The new timestamp is stored before the type check, so
    // non-collect events update it too.
    if (GoingNewsApplication.getApplication().getEventTimeMillis()
        == message.getEventTimeMillis()) {
      return;
    }
    GoingNewsApplication.getApplication().setEventTimeMillis(message.getEventTimeMillis());

    if ((message == null) || (message.getMessage() != EVENT_BUS_COLLECT)) {
      return;
    }

    // A user who is not logged in is sent to the login screen instead of being asked to confirm
    // the deletion.
    if (!UserManager.getInstance().isLogin()) {
      ActivityUtils.showLoginActivity(this);
      return;
    }

    ConfirmDialog dialog = new ConfirmDialog(this, false);
    dialog.setContent(R.string.dialog_ask_delete_coll);
    dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
      @Override public void onClick(View v) {
        // Only a CollectEventData parameter leads to a request. Its content type is forced to
        // "article" before it is passed to the presenter.
        if (message.getParam() instanceof CollectEventData) {
          CollectEventData data = (CollectEventData) message.getParam();
          data.setContentType("article");
          mPresenter.doCollectEvent(Message.obtain(MyCollectionActivity.this), data);
        }
      }
    });
    dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
      @Override public void onClick(View v) {
      }
    });
    dialog.show();
  }

  /**
   * 请求我的收藏夹列表
   */
  private void requestMyCollectionList(boolean pullToRefresh) {
    // Sends 10 as a string and "article" as the content type. pullToRefresh is true for the first
    // load and for swipes, and false for pager requests.
    mPresenter.requestMyCollectionList(Message.obtain(this), pullToRefresh,
        String.valueOf(10), "article");
  }

  @Override public void onRefresh() {
    // A swipe sends the same request as the first load, with the refresh flag set.
    requestMyCollectionList(true);
  }
}
