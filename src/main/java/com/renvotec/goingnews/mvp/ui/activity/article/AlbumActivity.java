/*
 * Shows an article's image album in an auto-sliding pager, with a title that can expand, a page
 * counter, and praise, collect and share buttons at the bottom. initData reads a HeaderDashboard
 * from the start intent and asks the presenter for the album, and updateUI then builds the pager
 * and asks for the user's praise and collect state, which updateInteractionUI applies. Taps on the
 * two checkboxes go through onCheckedChanged, which sends praise or collect events, and the
 * results come back through updatePraiseIcon, updateCollectIcon or the two error methods. Two
 * pairs of flags are shared across these paths: the mNoUser flags mark the next check change as
 * made by code, and the Clicked flags block a second tap while a request is pending.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.AlbumContent;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.presenter.AlbumPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.AlbumPagerAdapter;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.ExpandTextView;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;

import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

//图集浏览
public class AlbumActivity extends BaseActivity<AlbumPresenter> implements IView, CompoundButton.OnCheckedChangeListener {

    private TextView mPageNum;
    private ExpandTextView mTitle;
    private CheckBox ivFavBottom;
    private ImageView ivShare;

    private TextView mPraiseNum;
    private CheckBox ivPraiseBottom;

    /**
     * List positions taken from the dashboard and sent back in the praise event, so the list
     * screen can find its item; they stay -1 if no dashboard arrived.
     */
    private int mParentPos = -1;
    private int mChildPos = -1;

    /**
     * When true, the next onCheckedChanged for that box is taken as set by code: it only clears
     * the flag and sends nothing.
     */
    private boolean mNoUserPraiseAction = false;
    private boolean mNoUserCollectAction = false;

    private RelativeLayout albumTitleLayout;

    /**
     * True while a praise or collect request is pending. A further toggle is reverted instead of
     * sending a second request. The result, error and onResume paths clear it.
     */
    private boolean isPraiseClicked = false;
    private boolean isCollectClicked = false;

    @Override
    public int initView(Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_album;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPageNum = findViewById(R.id.page_num);
        mTitle = findViewById(R.id.title);
        ivFavBottom = findViewById(R.id.iv_fav_bottom);

        ivPraiseBottom = findViewById(R.id.iv_praise_bottom);
        ivShare = findViewById(R.id.iv_2share_bottom);
        mPraiseNum = findViewById(R.id.praise_num);

        albumTitleLayout = findViewById(R.id.album_title_layout);
        // Both boxes share this listener, and onCheckedChanged tells them apart by view id.
        ivPraiseBottom.setOnCheckedChangeListener(this);
        ivFavBottom.setOnCheckedChangeListener(this);

        setOnClickListener(ivFavBottom);
        setOnClickListener(ivPraiseBottom);
        setOnClickListener(ivShare);

        // Title width is the screen width minus 14dp and 102dp. For example, on a 1080px screen
        // where these convert to 42px and 306px, initWidth gets 732.
        float titleWidth = DeviceUtils.getScreenWidth(this) - DeviceUtils.dpToPixel(this, 14) - DeviceUtils.dpToPixel(this, 102);
        mTitle.initWidth((int) titleWidth);
        mTitle.setMaxLines(4);

        Intent startIntent = getIntent();
        if (null != startIntent) {
            // Without this extra nothing is requested, and the screen keeps its empty layout.
            HeaderDashboard headerDashboard = (HeaderDashboard) startIntent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (null != headerDashboard) {
                mParentPos = headerDashboard.getParentPos();
                mChildPos = headerDashboard.getChildPos();

                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                // The extra must carry a non-null IntentExtra here. Its path is appended to the
                // fixed API base to form the album request.
                String albumUrl = "https://api.example/api/" + intentExtra.getPath();
                intentExtra.getBody();

                mPresenter.requestAlbumList(Message.obtain(this), true, albumUrl);
            }
        }
    }

    public void updateUI(final ArticleInfo articleInfo) {

        // Praise and collect state are fetched separately, keyed by the article id. For a logged-in
        // user updateInteractionUI's setChecked calls must not be taken for taps.
        if (UserManager.getInstance().isLogin()) {
            mNoUserPraiseAction = true;
            mNoUserCollectAction = true;
        }
        mPresenter.requestArticleInteractionData(Message.obtain(this), "article", articleInfo.getId());
        mTitle.setCloseText(articleInfo.getTitle());
        final List<AlbumContent> albumContentList = articleInfo.getAtlasContent();
        // With a null or empty image list, no pager is set up and the counter text is left
        // unchanged.
        if (null != albumContentList && albumContentList.size() > 0) {
            CustomViewpager mViewPager = findViewById(R.id.banner_layout);
            mViewPager.setScrollTime(3000);
            mViewPager.setAutoSlide(true); //开启自动轮播

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The pager index is taken modulo the image count to get the real image. With
                    // 5 images, index 503 gives 503 % 5 = 3, shown as "4/5". The int sum is worked
                    // out before the string concatenation starts.
                    mPageNum.setText(i % albumContentList.size() + 1 + "/" + albumContentList.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    // Auto-slide runs only while the pager is idle. It is paused during a drag or
                    // settle, so it does not move pages under the user's finger.
                    if (i == ViewPager.SCROLL_STATE_IDLE) {
                        mViewPager.onResume();
                    } else {
                        mViewPager.onPause();
                    }
                }
            });

            mViewPager.setAdapter(new AlbumPagerAdapter(albumContentList, R.layout.album_slide_image_layout, this));
            //设置最大值，实现无限轮播的效果
            mViewPager.setCurrentItem(albumContentList.size() * 100);
            //改变banner轮播的速率
            CommonUtils.changeViewPagerSpeedScroll(mViewPager);
        }

    }

    public void onEmptyData(boolean isEmpty) {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * The light status bar is switched on only for the simple-white theme, and the current theme
     * resource is applied after that.
     */
    protected void setTheme() {

        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }

        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * set the Home button
     */
    protected void enableHome(boolean flag) {
        // getSupportActionBar must not be null here, so this needs a toolbar attached first, as
        // attachBar does.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(flag);
        actionBar.setDisplayHomeAsUpEnabled(flag);
    }

    /**
     * Installs the toolbar as the action bar, hides its title, enables the up button and sets
     * ic_back as the up indicator.
     */
    public void attachBar(Toolbar mToolBar) {
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, tv, true);
        Drawable naviIcon = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(naviIcon);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up button stops the shared countdown timer before closing the screen.
            case android.R.id.home:
                CountDownUtils.stopTimer();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public AlbumPresenter obtainPresenter() {
        return new AlbumPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the pending-tap locks when the screen comes back, for example from the login
        // screen, so a tap that opened login does not block later taps.
        isPraiseClicked = false;
        isCollectClicked = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box has three cases: a change made by code only uses up the armed flag; a first
        // real tap locks the box and sends an event; a tap while a request is pending is undone.
        switch (buttonView.getId()) {
            case R.id.iv_fav_bottom:
                if (mNoUserCollectAction) {
                    mNoUserCollectAction = false; //去除首次请求时
                } else if (!isCollectClicked) {
                    isCollectClicked = true;

                    boolean isLogin = UserManager.getInstance().isLogin();
                    if (isLogin) {
                        CollectEventData collectEventData = new CollectEventData();
                        collectEventData.setContentType("article");

                        // A checked box sends 1 (collect) and an unchecked one sends -1 (take
                        // back).
                        if (isChecked) {
                            collectEventData.setCollect(1);
                        } else {
                            collectEventData.setCollect(-1);
                        }

                        HeaderDashboard headerDashboard = mPresenter.getHeaderDashboard();
                        // The event is sent only if the presenter holds a dashboard, whose id
                        // identifies the content. Otherwise nothing is sent and the lock stays
                        // until it is cleared elsewhere.
                        if (headerDashboard != null) {
                            collectEventData.setSourcesId(headerDashboard.getId());
                            mPresenter.doCollectEvent(Message.obtain(this), collectEventData);
                        }
                    } else {
                        ActivityUtils.showLoginActivity(this);
                    }
                } else {
                    // The flag is armed before the box is flipped back, so the callback that
                    // setChecked fires only uses up the flag and does not count as another tap.
                    mNoUserCollectAction = true;
                    buttonView.setChecked(!isChecked);
                }
                break;
            // Same three-way handling as the collect box, here for praise, with 1 or -1 for
            // checked or unchecked.
            case R.id.iv_praise_bottom:
                if (mNoUserPraiseAction) {
                    mNoUserPraiseAction = false; //去除首次请求时
                } else if (!isPraiseClicked) {
                    isPraiseClicked = true;

                    boolean isLogin = UserManager.getInstance().isLogin();
                    if (isLogin) {
                        PraiseEventData praiseEventData = new PraiseEventData();
                        praiseEventData.setContentType("article");

                        if (isChecked) {
                            praiseEventData.setPraise(1);
                        } else {
                            praiseEventData.setPraise(-1);
                        }

                        HeaderDashboard headerDashboard = mPresenter.getHeaderDashboard();
                        if (headerDashboard != null) {
                            praiseEventData.setSourcesId(headerDashboard.getId());
                            mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
                        }
                    } else {
                        ActivityUtils.showLoginActivity(this);
                    }
                } else {
                    // The flag is armed first, so reverting the box does not start a praise
                    // request.
                    mNoUserPraiseAction = true;
                    buttonView.setChecked(!isChecked);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_2share_bottom:
                Intent startIntent = getIntent();
                if (startIntent != null) {
                    // A dashboard held by the presenter is shared at once. If there is none, the
                    // one from the start intent is used instead.
                    HeaderDashboard getHeaderDashboard = mPresenter.getHeaderDashboard();
                    if (null == getHeaderDashboard) {
                        HeaderDashboard headerDashboard = (HeaderDashboard) startIntent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                        if (headerDashboard != null) {
                            // A "browser" dashboard is shared directly. For the others, with a
                            // body id, the praise and collect state is fetched again rather than
                            // shared.
                            if ("browser".equals(headerDashboard.getIntentActivity())) {
                                ActivityUtils.showShareActivity(this, headerDashboard);
                            } else {
                                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                                if (intentExtra != null && intentExtra.getBody() != null &&
                                        !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                    // The flags are armed only for a logged-in user, whose fetched
                                    // state will be applied with setChecked.
                                    if (UserManager.getInstance().isLogin()) {
                                        mNoUserPraiseAction = true;
                                        mNoUserCollectAction = true;
                                    }

                                    mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());
                                }
                            }
                        }
                    } else {
                        ActivityUtils.showShareActivity(this, getHeaderDashboard);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * resultCode 1 means praised and -1 means praise taken back. Other codes leave the icon and
     * count alone, but the event is still posted.
     */
    public void updatePraiseIcon(int resultCode) {
        isPraiseClicked = false;

        // -1 marks an empty count text. In that case the count is not changed.
        int praiseNum = -1;
        if (!TextUtils.isEmpty(mPraiseNum.getText())) {
            // The shown count must be a plain integer string, otherwise Integer.valueOf throws.
            praiseNum = Integer.valueOf(mPraiseNum.getText().toString()).intValue();
        }

        // Stays -1 for every code except 1. For example, count "12" with code 1 shows 13 and posts
        // status 1; with code -1 it shows 11 and posts -1.
        int praiseStatus = -1;
        if (resultCode == 1) {
            ivPraiseBottom.setBackground(getResources().getDrawable(R.mipmap.album_praise_select));
            praiseStatus = 1;
            if (praiseNum != -1) {
                mPraiseNum.setText(CommonUtils.handleSocialNum((praiseNum + 1)));
            }
        } else if (resultCode == -1) {
            ivPraiseBottom.setBackground(getResources().getDrawable(R.mipmap.album_praise_normal));

            if (praiseNum != -1) {
                mPraiseNum.setText(CommonUtils.handleSocialNum((praiseNum - 1)));
            }
        }

        // Message 8002 carries the list positions and the new status, and is posted under this tag
        // so a subscriber on it can update that list item.
        MessageWrap messageWrap = new MessageWrap<>(8002);
        PraiseEventData praiseEventData = new PraiseEventData();
        praiseEventData.setParentPosition(mParentPos);
        praiseEventData.setPosition(mChildPos);
        praiseEventData.setPraise(praiseStatus);
        messageWrap.setParam(praiseEventData);

        EventBus.getDefault().post(messageWrap, "base_fragment_refresh_praise_status_event_tag");
    }

    /**
     * Unlocks praise, arms the flag and flips the box back. The flip's own callback then uses up
     * the flag, so no new request goes out.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
        mNoUserPraiseAction = true;
        ivPraiseBottom.setChecked(!ivPraiseBottom.isChecked());
    }

    /**
     * Unlocks collect and sets only the icon. Unlike praise, no count changes and no event is
     * posted.
     */
    public void updateCollectIcon(int resultCode) {
        isCollectClicked = false;

        if (resultCode == 1) {
            ivFavBottom.setBackground(getResources().getDrawable(R.mipmap.album_collect_select));
        } else if (resultCode == -1) {
            ivFavBottom.setBackground(getResources().getDrawable(R.mipmap.album_collect_normal));
        }
    }

    /**
     * Same undo as doPraiseError, for the collect box.
     */
    public void doCollectError() {
        isCollectClicked = false;
        mNoUserCollectAction = true;
        ivFavBottom.setChecked(!ivFavBottom.isChecked());
    }

    public void updateInteractionUI(InteractionData interactionData) {
        // The boxes take the server's state, so that one tap takes a praise or collect back. The
        // change event of setChecked is swallowed by the armed flag; the flag is dropped afterwards,
        // also when the box was already in that state and no event came.
        if (interactionData.getIsLike() == 1) {
            ivPraiseBottom.setChecked(true);
            ivPraiseBottom.setBackground(getResources().getDrawable(R.mipmap.album_praise_select));
        } else {
            ivPraiseBottom.setChecked(false);
            ivPraiseBottom.setBackground(getResources().getDrawable(R.mipmap.album_praise_normal));
        }
        mNoUserPraiseAction = false;

        if (interactionData.getIsCollect() == 1) {
            ivFavBottom.setChecked(true);
            ivFavBottom.setBackground(getResources().getDrawable(R.mipmap.album_collect_select));
        } else {
            ivFavBottom.setChecked(false);
            ivFavBottom.setBackground(getResources().getDrawable(R.mipmap.album_collect_normal));
        }
        mNoUserCollectAction = false;

        // The like count shown is the server's number, passed through handleSocialNum.
        mPraiseNum.setText(CommonUtils.handleSocialNum(interactionData.getLikeNum()));
    }

    /**
     * When the state fetch fails, both flags are dropped, so the next check change counts as a
     * real tap and is not swallowed.
     */
    public void updateInteractionUIError() {
        mNoUserCollectAction = false;
        mNoUserPraiseAction = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the login screen
        if (requestCode == 22 &&
                resultCode == 23) {

            Intent startIntent = getIntent();
            if (null != startIntent) {
                HeaderDashboard headerDashboard = (HeaderDashboard) startIntent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (null != headerDashboard) {
                    // State is fetched again only when the dashboard names an intent activity and
                    // its body has a non-empty id.
                    if (!TextUtils.isEmpty(headerDashboard.getIntentActivity())) {
                        IntentExtra intentExtra = headerDashboard.getIntentExtra();
                        if (intentExtra != null && intentExtra.getBody() != null &&
                                !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                            // Armed only for a logged-in user, so the setChecked calls in
                            // updateInteractionUI that follow the fetch are not taken as taps.
                            if (UserManager.getInstance().isLogin()) {
                                mNoUserPraiseAction = true;
                                mNoUserCollectAction = true;
                            }

                            mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());
                        }
                    }
                }
            }
        }
    }
}
