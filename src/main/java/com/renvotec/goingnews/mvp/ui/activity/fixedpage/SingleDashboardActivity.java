/*
 * Shows one dashboard's article list with pull-to-refresh and paging. The title and request path
 * come from a serialized HeaderDashboard extra in the launching intent. obtainPresenter builds one
 * ArticleAdapter over mArticles and gives it to SingleDashboardPresenter, so initRecyclerView
 * relies on that adapter already existing. A single RoundVideoView is created on each resume and
 * moved into whichever row is tapped. It is released on pause, or when its row leaves the window
 * outside full screen. Event-bus subscribers, filtered by this instance's hashCode, handle praise
 * and weather requests, and public update methods redraw those rows in place.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.renvotec.goingnews.app.utils.LocationUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherDayData;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherInfo;
import com.renvotec.goingnews.mvp.presenter.SingleDashboardPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.ArticleAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.RoundVideoView;
import com.renvotec.goingnews.mvp.ui.widget.plugs.MyVodControlView;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * 单个报道详情页
 */

public class SingleDashboardActivity extends BaseVideoActivity<SingleDashboardPresenter> implements IView,
                                                                                       MyVodControlView.FullScreenListener,
                                                                                       SwipeRefreshLayout.OnRefreshListener,
                                                                                       OnItemChildClickListener,
                                                                                       EasyPermissions.PermissionCallbacks {

  /**
   * Event-bus tag for praise events; the subscriber also compares the wrap's hash code with this
   * activity's hashCode, so it only acts on events addressed to this instance.
   */
  public static final String SINGLE_DASHBOARD_ACTIVITY_EVENT_TAG = "single_dashboard_activity_event_tag";
  /**
   * Event-bus tag for weather events, filtered by hash code the same way.
   */
  public static final String SINGLE_DASHBOARD_ACTIVITY_REFRESH_WEATHER_TAG = "single_dashboard_activity_refresh_weather_tag";

  @BindView(R.id.artical_list)      RecyclerView               mRecyclerView;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.toolbar)           Toolbar toolbar;
  @BindView(R.id.head_title)        TextView title;
  @BindView(R.id.article_main_layout) RelativeLayout rootLayout;

  //加载更多
  private boolean isLoadingMore;
  private ImageLoader mImageLoader;
  private Paginate   mPaginate;
  private AppComponent               mAppComponent;
  private ArticleAdapter             mArticleAdapter;
  private LinearLayoutManager        mLinearLayoutManager;
  /**
   * Backing list handed to ArticleAdapter in obtainPresenter; startPlay reads items from it by
   * adapter position, so positions must stay in range.
   */
  private List<ArticleInfo>          mArticles = new ArrayList<>();

  /**
   * The one player moved between rows; a new instance is built in every onResume because onPause
   * releases the previous one.
   */
  private RoundVideoView mVideoView;

  /**
   * Both location permissions must be granted before a weather lookup; otherwise the row shows a
   * permission prompt.
   */
  String[] permissions = new String[]{
      android.Manifest.permission.ACCESS_FINE_LOCATION,
      android.Manifest.permission.ACCESS_COARSE_LOCATION,
  };

  /**
   * Raw list position of the playing row; mCurPos can also include a compartment offset.
   * releaseVideoView resets both to -1.
   */
  private int currentPlayVideoPos = -1;
  /**
   * Blocks repeated praise taps until updatePraiseIcon, doPraiseError or onResume clears it.
   */
  private boolean isPraiseClicked = false;

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    // The theme is applied before the returned layout id is inflated, because Android reads theme
    // attributes at inflation time.
    ThemeUtil.transportStatus(this);
    setTheme();
    return R.layout.activity_single_dashboard;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // attachBar installs the toolbar as the action bar; enableHome calls getSupportActionBar
    // without a null check, so it must run after this.
    attachBar(toolbar);
    enableHome(true);

    mSwipeRefreshLayout.setOnRefreshListener(this);
    // The recycler view gets its layout manager and adapter before Paginate attaches to it in
    // initPaginate.
    initRecyclerView();
    //------------加载更多-----------
    initPaginate();
  }

  /**
   * Assumes an action bar has already been installed by attachBar.
   */
  protected void enableHome(boolean isEnabled) {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowHomeEnabled(isEnabled);
    actionBar.setDisplayHomeAsUpEnabled(isEnabled);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow simply closes this screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * 设置toolbar
   * @param toolbar
   */
  public void attachBar(Toolbar toolbar){
    // The heading is replaced only when the intent carries a HeaderDashboard with a non-empty
    // title; otherwise the layout's own text remains.
    if (title != null){
      Intent intent = getIntent();
      if (intent != null){
        HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
        if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getTitle())){
          title.setText(headerDashboard.getTitle());
        }
      }
    }
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
    }
    enableHome(true);
    TypedValue typedValue = new TypedValue();
    getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
    // Replaces the default up arrow with the app's back icon.
    Drawable colorIcon = getResources().getDrawable(R.drawable.ic_back);
    getSupportActionBar().setHomeAsUpIndicator(colorIcon);
  }

  protected void setTheme() {
    // Only the simple white theme switches the status bar to dark icons.
    if (ThemeUtil.isSimpleWhile()) {
      Tool.barTool().setLightStatusBar(this, true);
    }
    setTheme(ThemeUtil.getCurrentTheme());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-enables praise on return, including after the login screen opened by a praise tap left
    // the guard set.
    isPraiseClicked = false;
    // onPause released the last player, so a fresh one is built before the list reloads.
    initVideoView();
    // Every resume reloads the first page.
    requestArticleList(true);
  }

  @Override
  public void onGetLocation() {
    // Reloads the list once the base class reports a location.
    requestArticleList(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Releasing here stops playback in the background and records lastPlayDuration.
    releaseVideoView();
  }

  /**
   * 播放时长打点统计
   * @param info
   */
  @Override
  protected void dataBuriedPoint(ArticleInfo info, long duration){
    // Only advertising, carousel and special are reported as they are; any other attribute, or a
    // missing outWidget (giving ""), becomes "normal". For example, an attribute "banner" is sent
    // as "normal".
    String pageModule = info.getOutWidget() != null ? info.getOutWidget().getAttribute() : "";
    // The object the application returns is filled field by field and then sent through the
    // presenter.
    BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
    buriedPoint.setContentType(info.getIntentActivity());
    buriedPoint.setEventType("5");
    if ("advertising".equals(pageModule) || "carousel".equals(pageModule) || "special".equals(pageModule)){
      buriedPoint.setPageModule(pageModule);
    }else {
      buriedPoint.setPageModule("normal");
    }
    buriedPoint.setSources(info.getId());
    buriedPoint.setVagPlayDuration(duration);
    buriedPoint.setVagUrl(info.getVideoUrl());
    mPresenter.dataBuriedPoint(buriedPoint);
  }

  private void initRecyclerView() {
    mLinearLayoutManager = new LinearLayoutManager(getContext());
    mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);
    // mArticleAdapter already exists here because obtainPresenter created it.
    mArticleAdapter.setOnItemChildClickListener(this);
    // Video-row taps and plain row taps both hand their data to CommonUtils.postIntentEvent, so
    // they lead to the same navigation.
    mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
      @Override
      public void onVideoItemClick(Object data, int position) {
        //触发EventBus
        CommonUtils.postIntentEvent(data);
      }
    });
    //DefaultAdapter.setOnItemClickListener 为 item 设置点击监听器
    mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
      @Override
      public void onItemClick(View view, int viewType, Object data, int position) {
        //触发EventBus
        CommonUtils.postIntentEvent(data);
      }
    });
    mRecyclerView.setAdapter(mArticleAdapter);

    // Only detachment matters: it is how a scrolled-away player gets stopped.
    mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
      @Override
      public void onChildViewAttachedToWindow(@NonNull View view) {
      }

      @Override
      public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Rows without a video_item_layout or fl_container hold no player and are skipped.
        RelativeLayout itemLayout = (RelativeLayout)view.findViewById(R.id.video_item_layout);

        if (itemLayout == null) {
          return;
        }

        FrameLayout container = (FrameLayout) itemLayout.findViewById(R.id.fl_container);

        if (container == null) {
          return;
        }

        // Once the row holding the player leaves the window, the player is released.
        // Full-screen playback is left running.
        if (CommonUtils.isViewInside(mVideoView, view) && !mVideoView.isFullScreen()) {
          releaseVideoView();
        }
      }
    });
  }

  private void initPaginate() {
    if (mPaginate == null) {
      Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
          // The flag is set here at once, so Paginate cannot fire a second request before the
          // presenter reports back through handleMessage.
          if (!isLoadingMore) {
            isLoadingMore = true;
            requestArticleList(false);
          }
        }

        @Override
        public boolean isLoading() {
          return isLoadingMore; // 影响是否 onLoadMore 的变量
        }

        @Override
        public boolean hasLoadedAllItems() {
          // No further page is requested when there is no presenter, or when the loaded count
          // equals the total. For example, 20 of 20 stops paging, while 20 of 45 continues.
          return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize(); // 控制是否还有下一页
        }
      };
      mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
      // Starts with no load-more indicator shown.
      mPaginate.setHasMoreDataToLoad(false);
    }
  }

  /**
   * 获取文章内容
   * @param isRefresh
   */
  @Override
  protected void requestArticleList(boolean isRefresh) {
    // The base class handles its own part of the request first.
    super.requestArticleList(isRefresh);
    Intent intent = getIntent();
    if (intent != null) {
      // Without the HeaderDashboard extra, nothing is requested and the list stays as it is.
      HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
      if (headerDashboard != null) {
        IntentExtra intentExtra = headerDashboard.getIntentExtra();
        // The address is a fixed API base followed by the path carried in the extra's IntentExtra;
        // the body is passed on unchanged.
        String url = "https://api.news-portal.example/api/" + intentExtra.getPath();
        IntentExtraBody intentExtraBody = intentExtra.getBody();
        mPresenter.requestArticleList(Message.obtain(this), isRefresh, url, intentExtraBody);
      }
    }
  }

  @Override
  public SingleDashboardPresenter obtainPresenter() {
    // The adapter is made here, before initData runs. The same adapter and list are shared with
    // the presenter.
    mAppComponent = ArtUtils.obtainAppComponentFromContext(getContext());
    mImageLoader = mAppComponent.imageLoader();
    mArticleAdapter = new ArticleAdapter(mArticles, this);
    return new SingleDashboardPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
  }

  @Override
  public void showLoading() {
    if (mSwipeRefreshLayout != null) {
      mSwipeRefreshLayout.setRefreshing(true);
    }
  }

  @Override
  public void hideLoading() {
    if (mSwipeRefreshLayout != null) {
      if (mSwipeRefreshLayout != null) {
        mSwipeRefreshLayout.setRefreshing(false);
      }
    }
  }

  @Override
  public void showMessage(@NonNull String message) {
    Preconditions.checkNotNull(message);
    ArtUtils.snackbarText(message);
  }

  @Override
  public void handleMessage(@NonNull Message message) {
    Preconditions.checkNotNull(message);
    // what 0 and 1 set and clear the load-more flag that Paginate reads through isLoading; other
    // codes are ignored.
    switch (message.what) {
      case 0: //开始加载更多
        isLoadingMore = true;
        break;
      case 1: //结束加载更多
        isLoadingMore = false;
        break;
    }
  }

  /**
   * curPos adds compartmentPosition only when a compartment view is given. For example, position 3
   * with compartmentPosition 2 gives 5 for a compartment, or 3 otherwise.
   */
  protected void startPlay (int position, int compartmentPosition, ViewGroup compartmentView) {

    // An empty list has nothing to play.
    if (mArticles.size() == 0) {
      return;
    }
    int curPos = compartmentView != null ? position + compartmentPosition : position;
    //如果点击播放,与当前视频相同,直接返回
    if (mCurPos == curPos && currentPlayVideoPos == position) {
      return;
    }

    // Any player still active is released before it is reused.
    if (mCurPos != -1) {
      releaseVideoView();
    }

    ArticleInfo articleInfo = mArticles.get(position);

    // A compartment supplies its own view; otherwise the row must be on screen, or
    // findViewByPosition returns null and nothing plays.
    View itemView = compartmentView == null ? mLinearLayoutManager.findViewByPosition(position) : compartmentView;

    if (itemView == null) {
      return;
    }
    RelativeLayout itemLayout = (RelativeLayout)itemView.findViewById(R.id.video_item_layout);

    if (itemLayout == null) {
      return;
    }

    FrameLayout container = (FrameLayout) itemLayout.findViewById(R.id.fl_container);

    if (container == null) {
      return;
    }

    // prepareView belongs to the base class and is registered with the controller below.
    prepareView = (PrepareView) container.findViewById(R.id.article_large_video);
    ImageView startPlayView = (ImageView) prepareView.findViewById(R.id.start_play);
    if (compartmentView == null) {
      // With an empty URL the start button is hidden and the player is given the literal "error"
      // instead of a URL.
      if (TextUtils.isEmpty(articleInfo.getVideoUrl())) {
        if (startPlayView != null) {
          startPlayView.setVisibility(View.GONE);
        }
        mVideoView.setUrl("error");
      } else {
        if (startPlayView != null) {
          startPlayView.setVisibility(View.VISIBLE);
        }
        mVideoView.setUrl(articleInfo.getVideoUrl());
      }
    } else if (articleInfo.getWidget() != null && articleInfo.getWidget().getContent() != null) {
      // For a compartment, the video comes from the widget content entry at compartmentPosition;
      // when the widget or its content is null, no URL is set here.
      ArticleInfo compartmentInfo = (ArticleInfo) articleInfo.getWidget().getContent().get(compartmentPosition);
      if (compartmentInfo != null) {
        if (TextUtils.isEmpty(compartmentInfo.getVideoUrl())) {
          if (startPlayView != null) {
            startPlayView.setVisibility(View.GONE);
          }
          mVideoView.setUrl("error");
        } else {
          if (startPlayView != null) {
            startPlayView.setVisibility(View.VISIBLE);
          }
          mVideoView.setUrl(compartmentInfo.getVideoUrl());
        }
      }
    }

    mController.addControlComponent(prepareView, true);

    // The player is detached from its previous row before being added to the new container.
    CommonUtils.removeViewFormParent(mVideoView);

    FrameLayout container2 = (FrameLayout) itemView.findViewById(R.id.fl_container);


    // The player fills the screen width minus 5dp on each side, at 16:9. At 3x density on a 1080px
    // screen, 1080 − 30 = 1050 wide and 1050 × 9 / 16 = 590 high.
    int widgetPadding = DeviceUtils.dpToPixel(this, 5);
    int width = (int) DeviceUtils.getScreenWidth(this) - widgetPadding * 2;
    int height = width * 9 / 16;
    // The "fit" picture style trims another 5dp per side: 1050 − 30 = 1020 wide and 573 high.
    if (articleInfo.getWidget() != null
           && articleInfo.getWidget().getParams() != null
           && "fit".equals(articleInfo.getWidget().getParams().getPictureStyle())) {
      width = width - widgetPadding * 2;
      height = width * 9 / 16;
    }
    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(width, height);
    // Index 0 places the player beneath the container's other children.
    container2.addView(mVideoView, 0, params);
    //把mVideoView加入缓存
    VideoViewManager.instance().add(mVideoView, "video_list");
    mVideoView.start();
    // Positions are recorded only after playback starts, so early returns above leave the previous
    // values.
    mCurPos = curPos;
    currentPlayVideoPos = position;
  }

  private void releaseVideoView() {
    // The playback position is read before release so that dataBuriedPoint-style reporting can use
    // it.
    lastPlayDuration = mVideoView.getCurrentPosition();
    Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000L);
    mVideoView.release();
    if (mVideoView.isFullScreen()) {
      mVideoView.stopFullScreen();
    }
    // Leaving full screen may leave another orientation in place, so portrait is forced back.
    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Frees the players cached under the tag used in startPlay.
    VideoViewManager.instance().releaseByTag("video_list");
    mCurPos = -1;
    currentPlayVideoPos = -1;
  }

  private void initVideoView() {
    mVideoView = new RoundVideoView(this);
    mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
    // The base class wires the new player to the list's layout manager and adapter.
    super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
  }

  @Override
  public void onRefresh() {
    requestArticleList(true);
  }


  @Subscriber(mode = ThreadMode.MAIN, tag = SINGLE_DASHBOARD_ACTIVITY_EVENT_TAG)
  public void onGetStickyEvent (MessageWrap wrap) {
    if (wrap != null) {
      // Events posted for another instance carry a different hash code and are ignored.
      if (hashCode() != wrap.getHashCode()) {
        return;
      }
      switch (wrap.getMessage()) {
        case 7000: {
          // While an earlier praise is pending, further taps are dropped.
          if (!isPraiseClicked) {
            isPraiseClicked = true;
            // A guest is sent to the login screen with the guard still set; onResume clears it
            // afterwards.
            if (!UserManager.getInstance().isLogin()) {
              ActivityUtils.showLoginActivity(this);
              return;
            }
            if (wrap.getParam() instanceof PraiseEventData) {
              PraiseEventData data = (PraiseEventData) wrap.getParam();
              // Praise from this screen is always sent with content type "article".
              data.setContentType("article");
              mPresenter.doPraiseEvent(Message.obtain(this), data);
            }
          }
          break;
        }
        default: {
          break;
        }
      }
    }
  }

  @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
  public void onGetStickyClickEvent (MessageWrap wrap) {
    // Click events under this tag are handed on without the hash-code filter used by the other
    // subscribers.
    CommonUtils.handleIntentEvent(getContext(), wrap);
  }

  /**
   * 获取地址,天气信息
   * @param wrap
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = SINGLE_DASHBOARD_ACTIVITY_REFRESH_WEATHER_TAG)
  public void onGetStickyRefreshWeather (MessageWrap wrap) {
    if (wrap != null) {
      if (hashCode() != wrap.getHashCode()) {
        return;
      }
      switch (wrap.getMessage()) {
        // The parameter is the weather row's position. It is stored so onPermissionsGranted can
        // fetch for the same row, then the row either gets a lookup or the no-permission text.
        case 6010: {
          if (!Tool.perms().isGranted(permissions)) {
            weatherPosition = (Integer) wrap.getParam();
            updateWeatherViewNoPermission((Integer) wrap.getParam());
          } else {
            weatherPosition = (Integer) wrap.getParam();
            if (!Tool.perms().isGranted(permissions)) {
              updateWeatherViewNoPermission((Integer) wrap.getParam());
            } else {
              getWeatherInfo(wrap.getParam());
            }
          }
          break;
        }
        case 6011: {
          // Opens the city picker for that row position.
          ActivityUtils.showChangeWeatherCityActivity(this, (Integer) wrap.getParam());
          break;
        }
        default: {
          break;
        }
      }

    }
  }

  private void getWeatherInfo(final Object param) {
    // The address callback is registered from a background thread. When an address arrives, its
    // locality and the row position (as message.obj) go to the presenter.
    new Thread() {
      @Override
      public void run() {
        super.run();
        LocationUtils.getInstance(getContext()).setAddressCallback(new LocationUtils.AddressCallback() {
          @Override
          public void onGetAddress(Address address) {
            String city = address.getLocality();
            Timber.e("weather==" + city);
            Message message = Message.obtain(SingleDashboardActivity.this);
            message.obj = param;
            mPresenter.getWeatherInfo(message, city);
          }

          @Override
          public void onGetLocation(double latitude, double longitude) {

          }
        });
      }
    }.start();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 将结果转发给EasyPermissions
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override
  public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    // After location access is granted, the row recorded by the last weather event is fetched.
    getWeatherInfo(weatherPosition);
  }

  @Override
  public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

  }

  /**
   * Row position taken from the most recent weather event.
   */
  int weatherPosition;
  public void updateWeatherViewNoPermission (int position) {
    // Only a row currently laid out can be updated; off-screen rows are left alone.
    View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
    if (itemView != null){
      TextView textView = (TextView) itemView.findViewById(R.id.weather_iv);
      TextView cityView = (TextView) itemView.findViewById(R.id.weather_city);
      textView.setText(getString(R.string.open_location_permission));
      cityView.setText(getString(R.string.chooes_city_tip));
    }
  }

  public void updateWeatherView (int position, WeatherInfo weatherInfo) {
    View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
    // Nothing is drawn unless both the row and the day's data exist.
    if (itemView != null && weatherInfo != null && weatherInfo.getDay() != null) {
      TextView textView = (TextView) itemView.findViewById(R.id.weather_iv);
      TextView cityView = (TextView) itemView.findViewById(R.id.weather_city);
      ImageView weatherIv = itemView.findViewById(R.id.weather_logo_iv);
      if (textView != null && cityView != null && weatherIv != null) {
        WeatherDayData day = weatherInfo.getDay();

        textView.setText(day.getPhrase() + " " + day.getTemperature() + "℃");
        cityView.setText(weatherInfo.getCity());

        // The icon is picked by matching phrase_img against fixed keys, each mapped to the mipmap
        // of the same name; an unknown key leaves the current image.
        String phrase_img = day.getPhrase_img();
        if (!TextUtils.isEmpty(phrase_img) && weatherIv != null) {
          if ("bingbao".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.bingbao));
          } else if ("lei".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.lei));
          }  else if ("qing".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.qing));
          }  else if ("shachen".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.shachen));
          }  else if ("wu".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.wu));
          }  else if ("xue".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.xue));
          }  else if ("yin".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.yin));
          }  else if ("yu".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.yu));
          }  else if ("yun".equals(phrase_img)) {
            weatherIv.setImageDrawable(getResources().getDrawable(R.mipmap.yun));
          }
        }
      }
    }
  }

  /**
   * A compartmentPosition of -1 means a top-level row. Otherwise the row at compartmentPosition is
   * found first, then the item inside its nested compartment_list.
   */
  public void updatePraiseIcon (int compartmentPosition, int itemPosition, int opt) {
    isPraiseClicked = false;
    View itemView = null;
    if (compartmentPosition != -1) {
      itemView = mRecyclerView.getLayoutManager().findViewByPosition(compartmentPosition);
      if (itemView != null) {
        RecyclerView recyclerView = itemView.findViewById(R.id.compartment_list);
        if (recyclerView != null) {
          itemView = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
        }
      }
    } else {
      itemView = mRecyclerView.getLayoutManager().findViewByPosition(itemPosition);
    }
    if (itemView != null) {
      CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.praise_iv);
      TextView praiseNumView = (TextView) itemView.findViewById(R.id.fav_num_text);
      if (checkBox != null && praiseNumView != null) {
        // The count is parsed from the text shown.
        int num = Integer.valueOf(praiseNumView.getText().toString());

        // opt 1 checks the box and adds one, so a shown "12" becomes handleSocialNum(13). Any
        // other opt unchecks it and subtracts one.
        if (opt == 1) {
          checkBox.setChecked(true);
          checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
          praiseNumView.setText(CommonUtils.handleSocialNum((num + 1)));
        } else {
          checkBox.setChecked(false);
          checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
          praiseNumView.setText(CommonUtils.handleSocialNum((num - 1)));
        }
      }
    }
  }

  public void doPraiseError() {
    // Clears the guard so the user can tap praise again after a failure.
    isPraiseClicked = false;
  }

  @Override
  public void onItemChildClick(int compartmentPosition, int itemPosition, ViewGroup compartmentView) {
    isUserPlay = true;
    startPlay(compartmentPosition, itemPosition, compartmentView);
    View itemView = null;
    // When the playing position changes, the mute icon is hidden on the previous row, or on row 0
    // if nothing played before.
    if (mCurPos != mLastPos) {
      if (mLastPos == -1) {
        itemView = mLinearLayoutManager.findViewByPosition(0);
      } else {
        itemView = mLinearLayoutManager.findViewByPosition(mLastPos);
      }
      if (itemView != null) {
        RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.video_item_layout);
        if (itemLayout != null) {
          ImageView mute = (ImageView) itemLayout.findViewById(R.id.mute);
          mute.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public void onFullScreen() {

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100 expects the extras weather_city and weather_widget_position.
    switch (requestCode) {
      case 100: {
        // A fetch starts only for result 200 with a non-empty city and a position other than -1.
        // The position travels as message.obj, as in getWeatherInfo.
        if (resultCode == 200) {
          if (data != null) {
            String city = data.getStringExtra("weather_city");
            Integer widgetPosition = data.getIntExtra("weather_widget_position", -1);
            if (!TextUtils.isEmpty(city) && widgetPosition != -1) {
              Message message = Message.obtain(this);
              message.obj = widgetPosition;
              mPresenter.getWeatherInfo(message, city);
            }
          }
        }
        break;
      }
      default: {
        break;
      }
    }
  }
}
