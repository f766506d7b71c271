/*
 * Shows a list of member messages with pull-to-refresh and load-more on scroll, and opens a detail
 * screen when a message is tapped. initView applies the theme and returns the layout, and initData
 * wires the toolbar, list and pager, then requests the first page. The presenter fills
 * myVipMessageAdapter, which is also the list's adapter, and reports its loading state through
 * handleMessage. isLoadingMore gates the pager so that only one page request is flagged at a time.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.presenter.MyMessagePresenter;
import com.renvotec.goingnews.mvp.ui.adapter.MyMessageAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.MyVipMessageAdapter;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * 会员消息界面
 */
public class MyMessageActivity extends
    BaseActivity<MyMessagePresenter>
    implements IView, SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.toolbar) Toolbar mToobar;
  @BindView(R.id.head_title) TextView title;
  @BindView(R.id.message_list) RecyclerView mRecyclerView;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

  MyMessageAdapter myMessageAdapter;
  /**
   * Created in obtainPresenter and shared by the presenter and the RecyclerView, so
   * initRecyclerView relies on it already being set.
   */
  MyVipMessageAdapter myVipMessageAdapter;
  private Paginate mPaginate;
  private boolean isLoadingMore;

  @Override
  public int initView(Bundle savedInstanceState) {
    ThemeUtil.transportStatus(this);
    setTheme();
    return R.layout.activity_my_message;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // attachBar sets the support action bar, which enableHome dereferences without a null check.
    attachBar(mToobar);
    enableHome(true);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    initRecyclerView();
    initPaginate();
    // The first load passes the refresh flag, the same as a swipe refresh.
    requestMyVipMessageList(true);
  }

  private void initRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(myVipMessageAdapter);
    myVipMessageAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int viewType, Object data, int position) {
        // Only VipMessageInfo rows open the detail screen, and the tapped object itself is passed
        // on.
        if (data instanceof VipMessageInfo) {
          VipMessageInfo vipMessageInfo = (VipMessageInfo) data;
          ActivityUtils.showVipMessageDetailActivity(MyMessageActivity.this, vipMessageInfo);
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
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(enable);
    actionBar.setDisplayHomeAsUpEnabled(enable);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void attachBar(Toolbar bar) {
    // The title goes into the head_title TextView, while the action bar's own title is turned off.
    if (title != null) title.setText(getString(R.string.mine_msg));
    setSupportActionBar(bar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) actionBar.setDisplayShowTitleEnabled(false);
    enableHome(true);
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = getTheme();
    theme.resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
    Drawable leftIndicator = getResources().getDrawable(R.drawable.ic_back);
    getSupportActionBar().setHomeAsUpIndicator(leftIndicator);
  }

  @Override
  public MyMessagePresenter obtainPresenter() {
    myVipMessageAdapter = new MyVipMessageAdapter(new ArrayList<>());
    // myVipMessageAdapter is passed as the third argument and null as the second.
    return new MyMessagePresenter(ArtUtils.obtainAppComponentFromContext(this), null,
        myVipMessageAdapter);
  }

  /**
   * 初始化点击加载状态
   */
  private void initPaginate() {
    if (mPaginate == null) {
      Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override public void onLoadMore() {
          // Ignores scroll callbacks while a request is flagged, so a page is not requested twice.
          if (!isLoadingMore) {
            isLoadingMore = true;
            requestMyVipMessageList(false);
          }
        }

        @Override public boolean isLoading() {
          return isLoadingMore;
        }

        @Override public boolean hasLoadedAllItems() {
          // Paging stops when there is no presenter or when the loaded message count equals the
          // reported total; for example, 30 of 30 stops.
          if (mPresenter == null) {
            return true;
          } else if (mPresenter.getCurrentVipMessageSize() == mPresenter.getTotalSize()) {
            return true;
          }
          return false;
        }
      };

      // A trigger threshold of 0 fires only at the last item, and the loading row starts hidden.
      mPaginate = Paginate.with(mRecyclerView, callbacks)
          .setLoadingTriggerThreshold(0)
          .build();
      mPaginate.setHasMoreDataToLoad(false);
    }
  }

  @Override public void showLoading() {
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
   * 会员普通消息列表
   */
  private void requestMyMessageList(boolean pullToRefresh) {
    mPresenter.requestMyMessageList(Message.obtain(this), pullToRefresh,
        String.valueOf(10));
  }

  /**
   * 会员特殊消息列表
   */
  private void requestMyVipMessageList(boolean pullToRefresh) {
    // Sends 10 as a string, with the refresh flag set for the first load and swipes and cleared
    // for pager requests.
    mPresenter.requestMyVipMessageList(Message.obtain(this), pullToRefresh,
        String.valueOf(10));
  }

  @Override public void onRefresh() {
    // A swipe repeats the first-load request with the refresh flag set.
    requestMyVipMessageList(true);
  }
}
