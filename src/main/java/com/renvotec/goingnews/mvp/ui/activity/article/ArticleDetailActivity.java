/*
 * Shows one or more articles in a swipeable pager, seeded from the HeaderDashboard passed as the
 * intent extra "intent_home_head_sub_dashboard_article", with praise, collect, comment, share and
 * listen controls around it. initView applies the status bar and theme. initData styles the header
 * from the dashboard's source, builds the pager, and for article intents asks the presenter for
 * interaction data and a second request keyed by the article body. Results come back through
 * public callbacks such as updateInteractionUI, addData, updatePraiseIcon and doPraiseError. Flags
 * keep one praise or collect request in flight at a time, and let the activity flip a checkbox
 * itself without sending that flip as a user action. Lifecycle changes and the back arrow report
 * stay durations to the presenter as buried points.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.ArticleDetailPresenter;
import com.renvotec.goingnews.mvp.ui.fragment.article.ArticleDetailFragment;
import com.renvotec.goingnews.mvp.ui.widget.DepthPageTransformer;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.yw.game.floatmenu.FloatLogoMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.EventBus;

/**
 * Also acts as the checked-change listener for both the praise and collect checkboxes, which
 * onCheckedChanged tells apart by view id.
 */
public class ArticleDetailActivity extends BaseActivity<ArticleDetailPresenter> implements IView,
        SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    public static final int PAGE_DURATION_SECOND = 10;

    /**
     * Start of the current timing window for buried points. Each report resets it, so every report
     * covers only the time since the previous one.
     */
    long dataBuriedMillis = System.currentTimeMillis();

    /**
     * Set to false by onPause when the whole app has left the foreground. onResume reads it so
     * that a "3" report is sent only on a return from background, not on every resume.
     */
    boolean isActive = true;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private ArticlePagerAdapter mPagerAdapter;
    /**
     * Fragment of the page now on screen. It is updated on page selection and when the pager rests
     * on position 0, and onActivityResult forwards results to it.
     */
    private ArticleDetailFragment showFragment;

    /**
     * Parent and child list positions from the dashboard, or -1 if none were read.
     * updatePraiseIcon copies them into the praise event it posts.
     */
    private int mParentPos = -1;
    private int mChildPos = -1;
    public static final String PRAISE_RESULT =  "praise_result";
    public static final String COLLECT_RESULT =  "collect_result";
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * The same list object is handed to the adapter, so items added through
     * mPagerAdapter.articleInfoList are also seen by dataList.size() in the page listener.
     */
    private List<ArticleInfo> dataList = new ArrayList<>();
    /**
     * Used together in onPageScrolled: the "last page" notice appears only when the last page is
     * showing and the user is dragging.
     */
    private boolean isHomeLastPage = false;
    private boolean isHomeDragPage = false;
    @BindView(R.id.artical_comment)
    ImageView articleComment;
    @BindView(R.id.artical_collect)
    CheckBox articleCollect;
    @BindView(R.id.artical_praise)
    CheckBox articlePraise;
    @BindView(R.id.artical_collect_num)
    TextView collectNum;
    @BindView(R.id.artical_praise_num)
    TextView praiseNum;
    @BindView(R.id.comment_tv)
    TextView commentTV;
    @BindView(R.id.iv_listen)
    ImageView ivListen;
    @BindView(R.id.iv_share)
    ImageView ivShare;


    /**
     * onActivityResult stores the result only when this request code comes back with
     * RESULT_SOCIAL_OK.
     */
    public static final int REQUEST_CODE_COMMENT = 100;
    public static final int RESULT_SOCIAL_OK = 200;


    /**
     * When true, the next checked-change of that box is swallowed and the flag cleared. It is set
     * before the activity changes a box itself, so the change is not sent to the server as a new
     * praise or collect.
     */
    private boolean mNoUserPraiseAction = false;
    private boolean mNoUserCollectAction = false;
    @BindView(R.id.social_layout)
    RelativeLayout socialLayout;

    @Override
    public int initView(Bundle savedInstanceState) {
        //decor setStatusBarColor must before setLightStatusBar
        ThemeUtil.transportStatus(this);
        setTheme();

        return R.layout.activity_article_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar touches bound views such as mPartnerLogo and ivShare, and installs the action
        // bar that enableHome needs, so it must run before the calls below.
        attachBar(mToobar);
        enableHome(true);
        initUI();
        // Hidden only after attachBar has installed it as the support action bar and set its
        // tinted back arrow.
        mToobar.setVisibility(View.INVISIBLE);

        initClickEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the in-flight guards. onCheckedChanged sets them before checking login, so a user
        // sent to the login screen comes back with the guard still set and no request pending;
        // without this reset the box would stay blocked.
        isPraiseClicked=false;
        isCollectClicked=false;
        if (!isActive){
            isActive = true;
            // Example: onPause at 100 s reported "4" and reset the timer, so a resume at 130 s
            // reports "3" with a duration of 30.
            dataBuriedPoint("3");
        }
        // Looks only at the first entry of the running process list. The floating menu is shown
        // again only when that entry is in the foreground and the menu is playing.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo appProcess = activityManager.getRunningAppProcesses().get(0);
        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            FloatLogoMenu floatMenu = GoingNewsApplication.getApplication().getFloatDialog();
            if (floatMenu != null && floatMenu.isPlaying()) {
                floatMenu.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!CommonUtils.isForeground(this)){//所有页面 退到后台
            isActive = false;
            // Reports the time since the last report, then restarts the timer inside
            // dataBuriedPoint(String).
            dataBuriedPoint("4");
        }
        // Runs on every pause, whether or not the app left the foreground, and collapses the
        // floating menu back to its logo.
        FloatLogoMenu floatMenu = GoingNewsApplication.getApplication().getFloatDialog();
        if (floatMenu != null) {
            floatMenu.returnToCircleLogo();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager activityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike onResume, this checks for foreground-service importance, and in that case hides
        // the floating menu.
        ActivityManager.RunningAppProcessInfo appProcess = activityManager.getRunningAppProcesses().get(0);

        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
            FloatLogoMenu floatMenu = GoingNewsApplication.getApplication().getFloatDialog();
            if (floatMenu != null) {
                floatMenu.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Whole seconds since the last report; integer division truncates, so 12,900 ms gives 12. The
     * timer restarts before delegating. In this class "2" is sent from the back arrow, "3" on
     * return from background and "4" on leaving to background.
     */
    private void dataBuriedPoint(String type) {
        long pageDuration = (System.currentTimeMillis() - dataBuriedMillis)/1000;
        dataBuriedMillis = System.currentTimeMillis();
        dataBuriedPoint(pageDuration,type);
    }

    /**
     * Reports only when the dashboard extra exists. Fields are set on the object returned by the
     * application's getBuriedPoint, then passed to the presenter.
     */
    private void dataBuriedPoint(long pageDuration,String type){
        Intent intent = getIntent();
        if (intent != null){
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (headerDashboard != null ){
                String attribute="";
                if (headerDashboard.getOutWidget() != null){
                    attribute = headerDashboard.getOutWidget().getAttribute();
                }
                BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
                buriedPoint.setContentType(headerDashboard.getIntentActivity());
                buriedPoint.setEventType(type);
                // Only these three widget attributes pass through. Any other value, or no out
                // widget at all (attribute stays empty), reports as "normal".
                if("advertising".equals(attribute)||"carousel".equals(attribute)||"special".equals(attribute)) {
                    buriedPoint.setPageModule(attribute);
                }else {
                    buriedPoint.setPageModule("normal");
                }
                buriedPoint.setSources(headerDashboard.getId());
                buriedPoint.setStayDuration(pageDuration);
                mPresenter.dataBuriedPoint(buriedPoint);
            }
        }
    }

    /**
     * getSupportActionBar must be non-null here, so this must follow setSupportActionBar, as it
     * does in attachBar.
     */
    protected void enableHome(boolean isDisplayHome) {
        final ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(isDisplayHome);
        mActionBar.setDisplayHomeAsUpEnabled(isDisplayHome);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reports the stay duration with type "2" before finishing, so the elapsed time is
                // sent while the activity is still alive.
                dataBuriedPoint("2");
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @BindView(R.id.iv_partner_logo)
    ImageView mPartnerLogo;
    @BindView(R.id.bar)
    RelativeLayout mToolbarMain;
    @BindView(R.id.artical_detail_root_view)
    RelativeLayout rootLayout;

    /**
     * Picks a partner logo, its size in dp and background colors from the dashboard's source; five
     * sources are recognised. For an unknown or missing source, params stays null and the logo is
     * made invisible. Then it installs the toolbar and tints the back, share and listen icons:
     * black for the two sources with white backgrounds, white for every other case. Example: "Lega
     * Serie A" gives a 29x40 dp logo, a partner color background and white icons.
     */
    public void attachBar(Toolbar toolbar) {
        Intent intent = getIntent();
        String source = null;
        RelativeLayout.LayoutParams params = null;
        if(intent != null) {
            HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if(dashboard != null) {
                source = dashboard.getSource();
                if(source != null) {
                    if(source.equals("PRIMAPRESS")) {
                        mPartnerLogo.setBackgroundResource(R.mipmap.org_style_a_logo);
                        params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                        // dpToPixel converts dp to pixels for the screen density before the size
                        // goes into the layout params.
                        params.width = DeviceUtils.dpToPixel(this, 272);
                        params.height = DeviceUtils.dpToPixel(this, 43);
                        mToolbarMain.setBackgroundResource(R.color.white);
                        rootLayout.setBackgroundResource(R.color.white);
                    } else if(source.equals("IL GIORNALE.IT")) {
                        mPartnerLogo.setBackgroundResource(R.mipmap.org_style_b_logo);
                        params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                        params.width = DeviceUtils.dpToPixel(this, 165);
                        params.height = DeviceUtils.dpToPixel(this, 21);
                        mToolbarMain.setBackgroundResource(R.color.white);
                        rootLayout.setBackgroundResource(R.color.white);
                    } else if(source.equals("Lega Serie A")) {
                        mPartnerLogo.setBackgroundResource(R.mipmap.org_style_c_logo);
                        params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                        params.width = DeviceUtils.dpToPixel(this, 29);
                        params.height = DeviceUtils.dpToPixel(this, 40);
                        mToolbarMain.setBackgroundResource(R.color.org_partner_c_toolbar);
                        rootLayout.setBackgroundResource(R.color.org_partner_c_toolbar);
                    } else if (source.equals("SAN MARINO RTV")) {
                        mPartnerLogo.setBackgroundResource(R.mipmap.org_style_d_logo);
                        params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                        params.width = DeviceUtils.dpToPixel(this, 35);
                        params.height = DeviceUtils.dpToPixel(this, 35);
                        mToolbarMain.setBackgroundResource(R.color.org_partner_d_toolbar);
                        rootLayout.setBackgroundResource(R.color.org_partner_d_toolbar);
                    } else if(source.equals("SCISCIONE")) {
                        mPartnerLogo.setBackgroundResource(R.mipmap.org_partner_style_f_header);
                        params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                        params.width = DeviceUtils.dpToPixel(this, 86);
                        params.height = DeviceUtils.dpToPixel(this, 28);
                        mToolbarMain.setBackgroundResource(R.color.org_partner_f_toolbar);
                        rootLayout.setBackgroundResource(R.color.org_partner_f_toolbar);
                    }
                    // Non-null only when one of the five sources matched, so the logo is shown
                    // only for a known partner.
                    if(params != null) {
                        mPartnerLogo.setLayoutParams(params);
                        mPartnerLogo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if(params == null) {
            mPartnerLogo.setVisibility(View.INVISIBLE);
        }
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        // Resolves a color from the current theme. The back drawable is mutated first so tinting
        // it does not change other users of the same resource.
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorOrgABack, value, true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back).mutate();
        DrawableCompat.setTint(drawable, value.data);
        if(source != null) {
            if (source.equals("PRIMAPRESS")||source.equals("IL GIORNALE.IT")) {
                DrawableCompat.setTint(drawable, getColor(R.color.black));
                Drawable sharedrawable = ivShare.getDrawable();
                DrawableCompat.setTint(sharedrawable, getColor(R.color.black));
                ivShare.setImageDrawable(sharedrawable);
                Drawable playdrawable = ivListen.getDrawable();
                DrawableCompat.setTint(playdrawable, getColor(R.color.black));
                ivListen.setImageDrawable(playdrawable);
            } else {
                DrawableCompat.setTint(drawable, getColor(R.color.white));
                Drawable sharedrawable = ivShare.getDrawable();
                DrawableCompat.setTint(sharedrawable, getColor(R.color.white));
                ivShare.setImageDrawable(sharedrawable);
                Drawable playdrawable = ivListen.getDrawable();
                DrawableCompat.setTint(playdrawable, getColor(R.color.white));
                ivListen.setImageDrawable(playdrawable);
            }
        } else {
            DrawableCompat.setTint(drawable, getColor(R.color.white));
            Drawable sharedrawable = ivShare.getDrawable();
            DrawableCompat.setTint(sharedrawable, getColor(R.color.white));
            ivShare.setImageDrawable(sharedrawable);
            Drawable playdrawable = ivListen.getDrawable();
            DrawableCompat.setTint(playdrawable, getColor(R.color.white));
            ivListen.setImageDrawable(playdrawable);
        }
        // Sets the tinted arrow as the up indicator after every branch above has tinted it.
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    /**
     * Light status bar icons are switched on only for the simple white theme; the current theme is
     * applied in every case.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * Builds the pager over dataList and registers the page listener, then seeds content from the
     * dashboard. The three web types add one page built straight from the dashboard. Other types
     * send requests through the presenter and may hide share and listen; their pages arrive later
     * through addData.
     */
    private void initUI() {
        mPagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), dataList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageSelected is not fired for the first page when the pager first lays out, so
                // the shown fragment is picked up here when the pager rests on position 0.
                // instantiateItem returns the fragment the adapter already holds for that
                // position.
                if (position == 0 && positionOffset == 0) {
                    showFragment = (ArticleDetailFragment) mPagerAdapter.instantiateItem(mViewPager, 0);
                }

                // With a single article, onPageSelected never fires, so the last-page state has to
                // be set here.
                if (dataList.size() == 1) {
                    isHomeLastPage = true;
                }

                // A drag that leaves zero pixel offset while on the last page means the user
                // pulled past the end. The notice is dismissed 1000 ms later.
                if (isHomeLastPage && isHomeDragPage && positionOffsetPixels == 0) {
                    getMsgDialog().showOk(R.drawable.ic_msg_notice, R.string.last_page);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMsgDialog().dismiss();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showFragment = (ArticleDetailFragment) mPagerAdapter.instantiateItem(mViewPager, position);
                // Example: with 3 articles, position 2 is the last page.
                isHomeLastPage = position == dataList.size() - 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is ViewPager.SCROLL_STATE_DRAGGING, so the flag is true only while a finger is
                // moving the pager.
                isHomeDragPage = state == 1;
            }
        });

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
        // With no dashboard or an empty intent type, the pager stays empty and no request is made.
        if(dashboard == null || TextUtils.isEmpty(dashboard.getIntentActivity())) {
            return;

        }

        mParentPos = dashboard.getParentPos();
        mChildPos = dashboard.getChildPos();
        String intentActivityType = dashboard.getIntentActivity();

        // Web-style pages need no interaction data. One ArticleInfo is built from the dashboard's
        // own extra and content and added as the only page.
        if("browser".equals(intentActivityType) ||
                ("just_web").equals(intentActivityType) || ("just_web_about_us").equals(intentActivityType)) {
            ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.setIntentActivity(dashboard.getIntentActivity());
            articleInfo.setIntentExtra(dashboard.getIntentExtra());
            articleInfo.setContent(dashboard.getContent());
            mPagerAdapter.articleInfoList.add(articleInfo);
            mPagerAdapter.notifyDataSetChanged();

        } else {
            IntentExtra intentExtra = dashboard.getIntentExtra();
            if(intentExtra != null) {
                if(intentExtra.getBody() != null) {
                    if (!TextUtils.isEmpty(intentExtra.getBody().getId())) {
                        // Arms both flags before the interaction request, so boxes that
                        // updateInteractionUI checks are not sent back to the server as new
                        // actions.
                        if (UserManager.getInstance().isLogin()){
                            mNoUserPraiseAction = true;
                            mNoUserCollectAction = true;
                        }
                        mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());

                        IntentExtraBody body = intentExtra.getBody();
                        String parentActivity = dashboard.getParentIntentActivity();
                        // For these partner parents the organ code comes from the subscript
                        // attribute. For every other parent a non-empty typeId is copied from the
                        // type attribute.
                        if ("PrimaPress".equals(parentActivity)
                                || "GiornaleIt".equals(parentActivity)
                                || "SerieA".equals(parentActivity)
                                || "SanMarino".equals(parentActivity)
                                || "SkyItalia".equals(parentActivity)
                                || "ChiccioneGroup".equals(parentActivity)) {
                            if (dashboard.getSubscriptAttribute() != null) {
                                body.setOrganCode(dashboard.getSubscriptAttribute().getOrganCode());
                            }

                        } else {
                            TypeAttribute typeAttribute = dashboard.getTypeAttribute();
                            if (typeAttribute != null && typeAttribute.getIntentExtra() != null && typeAttribute.getIntentExtra().getBody() != null) {
                                if (!TextUtils.isEmpty(typeAttribute.getIntentExtra().getBody().getTypeId())) {
                                    body.setTypeId(typeAttribute.getIntentExtra().getBody().getTypeId());
                                }
                            }
                        }

                        // articleId is given the same value as id before the body is sent with the
                        // second request.
                        body.setArticleId(body.getId());
                        mPresenter.requestArticlePinterestByAppointId(Message.obtain(this), false, body);
                    }
                }
                // Runs even when the body has no id. Example: a base URL ending "location=IT&x=1"
                // is cut from the last "location=", split on "=" into "location", "IT&x" and "1",
                // and if "IT&x" contains the app's location, share and listen are hidden.
                String baseUrl = intentExtra.getBaseUrl();
                if(!TextUtils.isEmpty(baseUrl)) {
                    if(baseUrl.contains("location=")) {
                        int index = baseUrl.lastIndexOf("location=");
                        String location = baseUrl.substring(index);
                        String[] locationGroup = location.split("=");
                        if(locationGroup.length > 1) {
                            if(locationGroup[1].contains(GoingNewsApplication.getApplication().getLocation())) {
                                ivShare.setVisibility(View.GONE);
                                ivListen.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * A server value of 1 checks the box. If the box is already checked, setChecked(true) fires no
     * change callback, so the armed flag would otherwise stay set and swallow the user's next real
     * tap; it is cleared by hand here. Counts are formatted by handleSocialNum.
     */
    public void updateInteractionUI(InteractionData interactionData){
        if (interactionData.getIsLike() == 1){
            if (articlePraise.isChecked()){
                mNoUserPraiseAction = false;
            }
            articlePraise.setChecked(true);
            articlePraise.setBackground(getDrawable(R.mipmap.article_praise_checked_icon));
        }else {
            mNoUserPraiseAction = false;
            articlePraise.setChecked(false);
            articlePraise.setBackground(getDrawable(R.mipmap.article_praise_normal_icon));

        }
        if (interactionData.getIsCollect() == 1){
            if (articleCollect.isChecked()){
                mNoUserCollectAction = false;
            }
            articleCollect.setChecked(true);
            articleCollect.setBackground(getDrawable(R.mipmap.article_collect_checked_icon));
        }else {
            mNoUserCollectAction = false;
            articleCollect.setChecked(false);
            articleCollect.setBackground(getDrawable(R.mipmap.article_collect_normal_icon));

        }
        praiseNum.setText(CommonUtils.handleSocialNum(interactionData.getLikeNum()));
        collectNum.setText(CommonUtils.handleSocialNum(interactionData.getCollectNum()));
    }
    /**
     * Disarms both flags after a failed interaction request, so the next tap is handled as a user
     * action.
     */
    public  void updateInteractionUIError(){
        mNoUserCollectAction = false;
        mNoUserPraiseAction =false;
    }

    @BindView(R.id.comment_list_send_edit)
    EditText commentSendEdit;
    @BindView(R.id.comment_list_send_layout)
    RelativeLayout commentLayout;

    @BindView(R.id.comment_list_send)
    TextView commentSend;

    /**
     * Both checkboxes use this activity as their checked-change listener; the other views are
     * registered for clicks.
     */
    private void initClickEvent() {
        setOnClickListener(commentTV);
        setOnClickListener(ivShare);
        setOnClickListener(ivListen);
        setOnClickListener(articleComment);
        setOnClickListener(commentSend);
        articlePraise.setOnCheckedChangeListener(this);
        articleCollect.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_tv:
                // Logged-in users get the comment input in place of the social bar; everyone else
                // is sent to login first.
                if(UserManager.getInstance().isLogin()) {
                    socialLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    hideOrShowKeySoft();
                } else {
                    ActivityUtils.showLoginActivity(ArticleDetailActivity.this);
                }

                break;
            case R.id.comment_list_send:
                // The comment is sent as an "article" comment. The source id is added only when
                // the dashboard body has a non-empty id; otherwise the event goes without one.
                CommentsEventData commentsEventData = new CommentsEventData();
                commentsEventData.setContent(commentSendEdit.getText().toString());
                commentsEventData.setContentType("article");
                Intent intent = getIntent();
                if (intent != null) {
                    HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                    if (dashboard != null) {
                        IntentExtra intentExtra = dashboard.getIntentExtra();
                        if (intentExtra != null) {
                            if (intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())){
                                commentsEventData.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                            }
                        }
                    }
                }
                mPresenter.doCommentsEvent(Message.obtain(ArticleDetailActivity.this), commentsEventData);
                break;
            //点击评论
            case R.id.artical_comment:
                Intent intent1 = getIntent();
                if (intent1 != null) {
                    HeaderDashboard dashboard = (HeaderDashboard) intent1.getSerializableExtra("intent_home_head_sub_dashboard_article");
                    // Opens the comment screen for result, and the result comes back to
                    // onActivityResult under REQUEST_CODE_COMMENT.
                    ActivityUtils.showArticleCommentActivityForResult(this, dashboard, REQUEST_CODE_COMMENT);
                }
                break;
            case R.id.iv_share:
                Intent intent2 = getIntent();
                if(intent2 == null) {
                    return;
                }
                // The presenter's dashboard is used whenever it has one. Only without it does the
                // intent's dashboard decide: "browser" pages share directly, and other pages with
                // a body id re-request interaction data with the flags armed, as in initUI.
                HeaderDashboard headerDashboard = mPresenter.getHeaderDashboard();
                if(headerDashboard == null) {
                    HeaderDashboard dashboard = (HeaderDashboard) intent2.getSerializableExtra("intent_home_head_sub_dashboard_article");
                    if(dashboard != null){
                        if("browser".equals(dashboard.getIntentActivity())) {
                            ActivityUtils.showShareActivity(ArticleDetailActivity.this, dashboard);
                            return;
                        }

                        IntentExtra intentExtra = dashboard.getIntentExtra();
                        if (intentExtra != null) {
                            if (intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())){
                                if (UserManager.getInstance().isLogin()){
                                    mNoUserPraiseAction = true;
                                    mNoUserCollectAction = true;
                                }
                                mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());
                            }
                        }
                    }
                } else {
                    ActivityUtils.showShareActivity(ArticleDetailActivity.this, headerDashboard);
                }


                break;
            default:
                break;
        }

    }


    @Override
    public ArticleDetailPresenter obtainPresenter() {
        // Builds the presenter from the app component reached through this activity's context.
        return new ArticleDetailPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        // Throws on a null message before the snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {

        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Set before each praise or collect request goes out. Cleared by the matching update or error
     * callback, or by onResume.
     */
    private boolean isCollectClicked = false;

    private boolean isPraiseClicked = false;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()){
            case R.id.artical_praise:
                // Checked first, so a change the activity made itself returns before any state or
                // request is touched.
                if (mNoUserPraiseAction){
                    mNoUserPraiseAction = false;
                    return;
                }
                GoingNewsApplication.getApplication().setSocialAction(true);
                // isPraiseClicked lets only one praise request run at a time. It is cleared by
                // updatePraiseIcon, doPraiseError and onResume. Until then, further toggles are
                // undone and send nothing.
                if (isPraiseClicked){
                    // The revert below fires this callback again, so the flag is armed first to
                    // swallow it. Example: a quick second tap unchecks the box, gets re-checked
                    // here, and the repeat callback only clears the flag.
                    mNoUserPraiseAction = true;
                    buttonView.setChecked(!isChecked);
                    return;
                }
                isPraiseClicked = true;
                if (UserManager.getInstance().isLogin()){
                    PraiseEventData data = new PraiseEventData();
                    data.setContentType("article");
                    // 1 asks for a praise and -1 removes it, matching the box's new state.
                    if (isChecked){
                        data.setPraise(1);

                    }
                   else {
                        data.setPraise(-1);
                    }
                    Intent intent1 = getIntent();
                    if (intent1 != null) {
                        HeaderDashboard dashboard = (HeaderDashboard) intent1.getSerializableExtra("intent_home_head_sub_dashboard_article");
                        if (dashboard != null) {
                            IntentExtra intentExtra = dashboard.getIntentExtra();
                            if (intentExtra != null) {
                                if (intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())){
                                    data.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                                }
                            }
                        }
                    }
                    // The same event object is stored on the application and also sent through the
                    // presenter.
                    GoingNewsApplication.getApplication().setPraiseEventData(data);
                    mPresenter.doPraiseEvent(Message.obtain(ArticleDetailActivity.this), data);
                }else {
                    ActivityUtils.showLoginActivity(ArticleDetailActivity.this);
                }

                break;
            case R.id.artical_collect:
                // Same flow as praise, with its own armed flag and in-flight guard, so praise and
                // collect requests do not block each other.
                if (mNoUserCollectAction){
                    mNoUserCollectAction = false;
                    return;
                }
                GoingNewsApplication.getApplication().setSocialAction(true);
                if (isCollectClicked){
                    mNoUserCollectAction = true;
                    buttonView.setChecked(!isChecked);
                    return;
                }
                isCollectClicked=true;
                if (UserManager.getInstance().isLogin()){
                    CollectEventData data = new CollectEventData();

                    data.setContentType("article");
                    if (isChecked){
                        data.setCollect(1);
                    }else {
                        data.setCollect(-1);
                    }
                    Intent intent1 = getIntent();
                    if (intent1 != null) {
                        HeaderDashboard dashboard = (HeaderDashboard) intent1.getSerializableExtra("intent_home_head_sub_dashboard_article");
                        if (dashboard != null) {
                            IntentExtra intentExtra = dashboard.getIntentExtra();
                            if (intentExtra != null) {
                                if (intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())){
                                    data.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                                }
                            }
                        }
                    }
                    GoingNewsApplication.getApplication().setCollectEventData(data);
                    mPresenter.doCollectEvent(Message.obtain(ArticleDetailActivity.this), data);
                }else {
                    ActivityUtils.showLoginActivity(ArticleDetailActivity.this);
                }


                break;
        }

    }

    /**
     * Clears the in-flight guard and updates the count from the label's current text, with -1
     * meaning an empty label and no count change. Example: label "12" with isPraise 1 shows
     * handleSocialNum(13). It then posts message 8002 with the stored list positions; the posted
     * value is 1 for a praise and -1 for any other input.
     */
    public void  updatePraiseIcon( int  isPraise){
        isPraiseClicked=false;
        boolean flag = TextUtils.isEmpty(praiseNum.getText());
        int num =-1;
        if(!flag){
            num = Integer.valueOf(praiseNum.getText().toString());
        }

        int    resultNum = -1;
        if (isPraise == 1){
            articlePraise.setBackground(getResources().getDrawable(R.mipmap.article_praise_checked_icon));
            if(num!=-1){
                praiseNum.setText(CommonUtils.handleSocialNum(num+1));
            }
            resultNum = 1;

        } else if(isPraise == -1){
            if(isPraise == -1){
                articlePraise.setBackground(getResources().getDrawable(R.mipmap.article_praise_normal_icon));
                if(num!=-1){
                    praiseNum.setText(CommonUtils.handleSocialNum(num-1));
                }
            }

        }
        MessageWrap msg = new MessageWrap(8002);
        PraiseEventData data = new PraiseEventData();
        data.setParentPosition(mParentPos);
        data.setPosition(mChildPos);
        data.setPraise(resultNum);
        msg.setParam(data);
        EventBus.getDefault().post(msg, "base_fragment_refresh_praise_status_event_tag");
    }
    /**
     * The request failed, so the box is flipped back to its earlier state. The flag is armed first
     * so that the flip is not sent as a new praise.
     */
    public void doPraiseError(){
        isPraiseClicked=false;
        mNoUserPraiseAction = true;
        articlePraise.setChecked(!articlePraise.isChecked());
    }

    /**
     * Same count update as updatePraiseIcon, but no event is posted.
     */
    public void  updateCollectIcon( int  isCollected){
        isCollectClicked=false;
        int num =-1;
        if(!TextUtils.isEmpty(collectNum.getText())){
            num = Integer.valueOf(collectNum.getText().toString());
        }
        if (isCollected == 1){
            articleCollect.setBackground(getResources().getDrawable(R.mipmap.article_collect_checked_icon));
            if(num!=-1){
                collectNum.setText(CommonUtils.handleSocialNum(num+1));
            }
        } else if(isCollected == -1){
            articleCollect.setBackground(getResources().getDrawable(R.mipmap.article_collect_normal_icon));
            if(num!=-1){
                collectNum.setText(CommonUtils.handleSocialNum(num-1));
            }
        }
    }
    /**
     * Arms the flag before reverting the box, so the revert's callback is swallowed and no new
     * collect request goes out.
     */
    public void doCollectError(){
        isCollectClicked=false;
        mNoUserCollectAction = true;
        articleCollect.setChecked(!articleCollect.isChecked());
    }


    /**
     * Holds the same list object as dataList. Each page gets its own ArticleDetailFragment built
     * from that article plus the total count at creation time. Appended items show up as new pages
     * after notifyDataSetChanged.
     */
    class ArticlePagerAdapter extends FragmentPagerAdapter {

        private List<ArticleInfo> articleInfoList;

        public ArticlePagerAdapter(FragmentManager fm, List<ArticleInfo> articleInfoList) {
            super(fm);
            this.articleInfoList = articleInfoList;
        }

        @Override
        public Fragment getItem(int position) {
            return ArticleDetailFragment.newInstance(articleInfoList.get(position), articleInfoList.size());
        }

        @Override
        public int getCount() {
            return articleInfoList.size();
        }
    }

    /**
     * Charset WGet uses when getContentEncoding returns null.
     */
    public static String mDefaultEncoding = "UTF-8";

    /**
     * The injected script skips images whose parent class contains ACTIVEIMG or equals left_img.
     * For the Google sub-version it also appends a call to a page-level isGoogleVerison()
     * function.
     */
    private void addImageClickListener(WebView webView){//这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去

        if (webView != null){
            webView.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  {" +
                    "    if(objs[i].parentNode.getAttribute(\"class\") == null" +
                    "       || (objs[i].parentNode.getAttribute(\"class\").indexOf(\"ACTIVEIMG\") == -1" +
                    "       && objs[i].parentNode.getAttribute(\"class\") != 'left_img')) {" +
                    "       objs[i].onclick=function()" +
                    "         {" +
                    "             window.imagelistener.openImage(this.src);" +
                    "         }" +
                    "      }" +
                    "  }" +
                    (GoingNewsApplication.getApplication().isSubVersionForGoogle() ? "isGoogleVerison()" : "") +
                    "})()");
        }
    }

    /**
     * Blocking network read, so it has to run off the main thread. Lines are joined without line
     * breaks. On IOException the trace is printed and whatever was read so far is returned.
     */
    private String WGet(String urlString) {
        String str = "";
        try {
            URL url = new URL(urlString);
            HttpURLConnection connn = (HttpURLConnection) url
                    .openConnection();

            InputStream in = connn.getInputStream();
            String contentEncoding = connn.getContentEncoding();
            if (contentEncoding == null) {
                contentEncoding = mDefaultEncoding;
            }
            BufferedReader bReader = new BufferedReader(
                    new InputStreamReader(in, contentEncoding));
            while (true) {
                String s = bReader.readLine();
                if (s == null) {
                    break;
                }
                str += s;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public class ArticleClickJavascriptInterface{

        private String[] imageUrls;
        private Context context;

        public ArticleClickJavascriptInterface(Context context){
            this.context = context;
        }

        @JavascriptInterface
        public void articleClick(String json){
            try {
                // Parses the JSON with the app's shared Gson and copies the fields a detail screen
                // needs into a new dashboard.
                ArticleInfo articleInfo = ArtUtils.obtainAppComponentFromContext(context).gson()
                        .fromJson(json, ArticleInfo.class);
                HeaderDashboard dashboard = new HeaderDashboard();
                dashboard.setId(articleInfo.getId());
                dashboard.setTitle(articleInfo.getTitle());
                dashboard.setSmallCoverUrl(articleInfo.getSmallCoverUrl());
                dashboard.setBigCoverUrl(articleInfo.getBigCoverUrl());
                dashboard.setSummary(articleInfo.getSummary());
                dashboard.setSource(articleInfo.getSource());
                dashboard.setReleaseTime(articleInfo.getReleaseTime());
                dashboard.setTypeAttribute(articleInfo.getTypeAttribute());
                dashboard.setIntentExtra(articleInfo.getIntentExtra());
                dashboard.setIntentActivity(articleInfo.getIntentActivity());
                ActivityUtils.showArticleDetailActivity(this.context, dashboard, true);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // 使用@JavascriptInterface 让方法能被调用
        @JavascriptInterface
        public void webClick(String baseUrl){
            try {
                // Removes every double quote, so a value sent as a JSON string literal, wrapped in
                // quotes, becomes a bare URL.
                String url = baseUrl.replace("\"","");
                HeaderDashboard dashboard = new HeaderDashboard();
                IntentExtra intentExtra = new IntentExtra();
                intentExtra.setBaseUrl(url);
                dashboard.setIntentExtra(intentExtra
                );
                // "just_web" makes initUI on the new screen build a single web page from this base
                // URL.
                dashboard.setIntentActivity("just_web");

                ActivityUtils.showArticleDetailActivity(this.context, dashboard, true);
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        //addImageClickListener做判断
        @JavascriptInterface
        public boolean isGoogleVerison(){
            // Always returns true.
            return true;
        }
    }


    /**
     * Holds the comment screen's result only for REQUEST_CODE_COMMENT with RESULT_SOCIAL_OK; until
     * then the values are -1 and null.
     */
    private int mResultCode = -1;

    public int getmResultCode() {
        return mResultCode;
    }

    public void setmResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    public Intent getmData() {
        return mData;
    }

    public void setmData(Intent mData) {
        this.mData = mData;
    }

    private Intent mData = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result reaches the visible fragment first, whatever its request code.
        if(showFragment != null) {
            showFragment.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == REQUEST_CODE_COMMENT && resultCode == RESULT_SOCIAL_OK) {
            mResultCode = resultCode;
            mData = data;
        }
    }
    /**
     * Ignores null or empty lists. Because the adapter holds dataList itself, the page listener's
     * size checks see the new items at once.
     */
    public void addData(List<ArticleInfo> list){
        if (list != null && list.size() >0 ){
            mPagerAdapter.articleInfoList.addAll(list);
            mPagerAdapter.notifyDataSetChanged();

        }
    }
}
