/*
 * Shows one news item in a WebView, either by loading a remote url or by wrapping inline HTML
 * content in a fixed page template, with a toolbar styled for the item's source and a social bar
 * for praise, collect, comment, share and listen. The host activity supplies the ArticleInfo
 * through setData before the view is built. initView finds the views, and initData then resets
 * state, lays out the UI for the item's mode, styles the bar, configures the WebView and attaches
 * the listeners, in that order. Praise and collect taps go to the presenter, and the presenter's
 * results come back through updatePraiseIcon, updateCollectIcon and the error methods. Page-stay
 * durations are reported to the presenter as events "1" to "4", timed from dataBuriedMillis.
 */
package com.renvotec.goingnews.mvp.ui.fragment.article;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.service.MusicService;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.InteractionData;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.CommentsEventData;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.presenter.ArticleDetailPresenter;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;

import java.net.URLDecoder;
import java.util.ArrayList;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import org.simple.eventbus.EventBus;

/**
 * ================================================
 * 新闻详情界面
 * ================================================
 */
@SuppressWarnings("all")
public class ArticleDetailFragment extends BaseFragment<ArticleDetailPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private RelativeLayout socialLayout;
    private RelativeLayout commentLayout;
    private WebView webView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView commentTV;
    private ImageView articleComment, ivListen, ivShare, mToobar;
    private CheckBox articlePraise;
    private CheckBox articleCollect;
    private TextView collectNum;
    private TextView praiseNum;
    private TextView commentSend;
    private EditText commentSendEdit;
    private RelativeLayout rootLayout;

    /**
     * Wall-clock millis of the last stay-time mark; dataBuriedPoint(String) measures from it and
     * then moves it to now.
     */
    long dataBuriedMillis = 0l;
    /**
     * False while the app is out of the foreground, so that one "4" event on leaving pairs with
     * one "3" event on return.
     */
    boolean isActive = true;

    /**
     * Fixed stay duration, in seconds, sent with the opening "1" event that init reports.
     */
    public static final int PAGE_DURATION_SECOND = 10;

    /**
     * Request code passed when the comment screen is opened from the comment icon.
     */
    public static final int REQUEST_CODE_COMMENT = 100;
    /**
     * Result code that onResume compares with the one stored on ArticleDetailActivity before it
     * reads the praise and collect extras.
     */
    public static final int RESULT_SOCIAL_OK = 200;
    /**
     * Intent extra keys read in onResume; each holds 1, -1, or is absent and then read as 0.
     */
    public static final String PRAISE_RESULT = "praise_result";
    public static final String COLLECT_RESULT = "collect_result";
    private ArticleInfo mArticleInfo;
    private RelativeLayout mToolbarMain;
    private ImageView mPartnerLogo;
    private TextView mLawNum, title;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * List positions copied from the ArticleInfo and sent with the praise-status event, so the
     * receiving list can find the matching row; -1 until initUI sets them.
     */
    private int mParentPos = -1;
    private int mChildPos = -1;
    /**
     * In-flight flags: while one is true, a further tap on that box is undone instead of sending a
     * second request; update*Icon, do*Error and onResume clear them.
     */
    private boolean isPraiseClicked = false;
    private boolean isCollectClicked = false;
    private int dataSize = 0;
    /**
     * One-shot guards: when true, the next onCheckedChanged for that box is swallowed and the
     * guard cleared, so checkbox changes made by code are not read as user taps.
     */
    private boolean mNoUserPraiseAction = false;
    private boolean mNoUserCollectAction = false;
    /**
     * Request code for the overlay-permission settings screen; onActivityResult checks the
     * permission again when it returns.
     */
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION_CODE = 2084;
    private View mContentRoot;
    /**
     * Kept so onDestroyView can unregister the keyboard listener from the activity's content view.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Host of the url given to loadWebPage; stays null when inline content is shown instead.
     */
    private String mTrustedHost;
    private volatile boolean mPageTrusted = true;

    /**
     * The data must be set here, before the view exists, because initData and initWebview read
     * mArticleInfo straight away.
     */
    public static ArticleDetailFragment newInstance(ArticleInfo data, int dataSize) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setData(data);
        fragment.dataSize = dataSize;
        return fragment;
    }

    /**
     * Clears the in-flight flags and the app-wide social state kept on the application object,
     * which onCheckedChanged fills, then starts the stay timer and reports the opening "1" event
     * with the fixed 10-second duration.
     */
    public void init() {
        isPraiseClicked = false;
        isCollectClicked = false;
        GoingNewsApplication.getApplication().setSocialAction(false);
        GoingNewsApplication.getApplication().setPraiseEventData(null);
        GoingNewsApplication.getApplication().setCollectEventData(null);
        dataBuriedMillis = System.currentTimeMillis();
        dataBuriedPoint(PAGE_DURATION_SECOND, "1");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The WebView is resumed together with the fragment so that its timers and media resume
        // with it.
        webView.onResume();

        isPraiseClicked = false;
        isCollectClicked = false;

        // Returning from the background: dataBuriedPoint(String) reports "3" with the seconds
        // spent away, because onPause reset the mark when it reported "4".
        if (!isActive) {
            isActive = true;
            dataBuriedPoint("3");
        }

        Log.e("testtesttest","ArticleDetailFragment onResume getView() == null:"+(getView() == null)+"=="+"getView():"+getView());

        // The comment screen's result is stored on the activity; it is applied here once and then
        // cleared, so a later resume does not count the change twice. A missing extra reads as 0,
        // which leaves that icon and its count as they are.
        ArticleDetailActivity activity = (ArticleDetailActivity) getActivity();
        if (activity.getmResultCode() == RESULT_SOCIAL_OK
                && activity.getmData() != null) {
            updateCollectIcon(activity.getmData().getIntExtra(COLLECT_RESULT, 0));
            updatePraiseIcon(activity.getmData().getIntExtra(PRAISE_RESULT, 0));
            activity.setmResultCode(-1);
            activity.setmData(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        webView.onPause();

        // Only leaving the whole app counts as inactive; a pause caused by another screen of this
        // app reports nothing.
        if (!CommonUtils.isForeground(getContext())) {
            isActive = false;
            dataBuriedPoint("4");
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is registered on the activity's content view, which lives longer than this
        // fragment's views; without removing it, the callback would keep touching the released
        // views.
        if (mContentRoot != null && mGlobalLayoutListener != null) {
            mContentRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mGlobalLayoutListener = null;
            mContentRoot = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // WebView.destroy expects the view to be detached first, so it is removed from its
            // parent and stopped before it is torn down.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reports the seconds since the last mark and moves the mark to now. Example: mark at 1000 ms,
     * now 25500 ms gives 24500 / 1000 = 24 seconds, because integer division drops the remainder.
     */
    private void dataBuriedPoint(String eventType) {
        long duration = (System.currentTimeMillis() - dataBuriedMillis) / 1000;
        dataBuriedMillis = System.currentTimeMillis();

        dataBuriedPoint(duration, eventType);
    }

    /**
     * Fills the BuriedPoint from the application with the item's type, event, module and id and
     * passes it to the presenter; nothing is sent when no ArticleInfo is set.
     */
    private void dataBuriedPoint(long duration, String eventType) {
        if (mArticleInfo != null) {
            String pageModule = "";
            if (mArticleInfo.getOutWidget() != null) {
                pageModule = mArticleInfo.getOutWidget().getAttribute();
            }
            BuriedPoint point = GoingNewsApplication.getApplication().getBuriedPoint();

            point.setContentType(mArticleInfo.getIntentActivity());
            point.setEventType(eventType);

            // Only these three widget attributes are kept as the page module; any other attribute,
            // or a missing outWidget (empty string), is reported as "normal".
            if ("advertising".equals(pageModule) || "carousel".equals(pageModule) || "special".equals(pageModule)) {
                point.setPageModule(pageModule);
            } else {
                point.setPageModule("normal");
            }

            point.setSources(mArticleInfo.getId());
            point.setStayDuration(duration);

            mPresenter.dataBuriedPoint(point);
        }
    }

    /**
     * Picks logo art, logo size in dp and bar and root background colours by exact source name,
     * then tints the share, back and listen icons to contrast with that background.
     */
    public void attachBar() {
        String source = mArticleInfo.getSource();
        RelativeLayout.LayoutParams params = null;
        // A null source, or a name that matches no case, leaves params null, so the logo keeps its
        // layout state and the default background stays.
        if (source != null) {
            //style "a"
            if (source.equals("PRIMAPRESS")) {
                mPartnerLogo.setBackgroundResource(R.mipmap.org_style_a_logo);
                params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                params.width = DeviceUtils.dpToPixel(getContext(), 272);
                params.height = DeviceUtils.dpToPixel(getContext(), 43);
                mToolbarMain.setBackgroundResource(R.color.white);
                rootLayout.setBackgroundResource(R.color.white);
                //style "b"
            } else if (source.equals("IL GIORNALE.IT")) {
                mPartnerLogo.setBackgroundResource(R.mipmap.org_style_b_logo);
                params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                params.width = DeviceUtils.dpToPixel(getContext(), 165);
                params.height = DeviceUtils.dpToPixel(getContext(), 21);
                mToolbarMain.setBackgroundResource(R.color.white);
                rootLayout.setBackgroundResource(R.color.white);
                //style "c"
            } else if (source.equals("Lega Serie A")) {
                mPartnerLogo.setBackgroundResource(R.mipmap.org_style_c_logo);
                params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                params.width = DeviceUtils.dpToPixel(getContext(), 29);
                params.height = DeviceUtils.dpToPixel(getContext(), 40);
                mToolbarMain.setBackgroundResource(R.color.org_partner_c_toolbar);
                rootLayout.setBackgroundResource(R.color.org_partner_c_toolbar);
                //style "d"
            } else if (source.equals("SAN MARINO RTV")) {
                mPartnerLogo.setBackgroundResource(R.mipmap.org_style_d_logo);
                params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                params.width = DeviceUtils.dpToPixel(getContext(), 35);
                params.height = DeviceUtils.dpToPixel(getContext(), 35);
                mToolbarMain.setBackgroundResource(R.color.org_partner_d_toolbar);
                rootLayout.setBackgroundResource(R.color.org_partner_d_toolbar);
                //style "f"
            } else if (source.equals("SCISCIONE")) {
                mPartnerLogo.setBackgroundResource(R.mipmap.org_partner_style_f_header);
                params = (RelativeLayout.LayoutParams) mPartnerLogo.getLayoutParams();
                params.width = DeviceUtils.dpToPixel(getContext(), 86);
                params.height = DeviceUtils.dpToPixel(getContext(), 28);
                mToolbarMain.setBackgroundResource(R.color.org_partner_f_toolbar);
                rootLayout.setBackgroundResource(R.color.org_partner_f_toolbar);
            }


            // Layout params are applied again and the logo is shown only when one of the named
            // sources set them.
            if (params != null) {
                mPartnerLogo.setLayoutParams(params);
                mPartnerLogo.setVisibility(View.VISIBLE);
            }

        }

        // This cast relies on the fragment being hosted by ArticleDetailActivity; it throws
        // ClassCastException in any other host.
        ArticleDetailActivity activity = (ArticleDetailActivity) getContext();

        enableHome(true);

        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.themeTextColorOrgABack, value, true);
        // The first two sources get white bars, so their icons are tinted black; every other case,
        // including a null source, gets white icons.
        if (source != null) {
            if (source.equals("PRIMAPRESS") || source.equals("IL GIORNALE.IT")) {
                Drawable shareDrawable = ivShare.getDrawable();
                DrawableCompat.setTint(shareDrawable, activity.getColor(R.color.black));
                ivShare.setImageDrawable(shareDrawable);


                Drawable headIconDrawable = mToobar.getDrawable();
                DrawableCompat.setTint(headIconDrawable, activity.getColor(R.color.black));
                mToobar.setImageDrawable(headIconDrawable);

                Drawable listenDrawable = ivListen.getDrawable();
                DrawableCompat.setTint(listenDrawable, activity.getColor(R.color.black));
                ivListen.setImageDrawable(listenDrawable);
            } else {
                Drawable shareDrawable = ivShare.getDrawable();
                DrawableCompat.setTint(shareDrawable, activity.getColor(R.color.white));
                ivShare.setImageDrawable(shareDrawable);


                Drawable headIconDrawable = mToobar.getDrawable();
                DrawableCompat.setTint(headIconDrawable, activity.getColor(R.color.white));
                mToobar.setImageDrawable(headIconDrawable);

                Drawable listenDrawable = ivListen.getDrawable();
                DrawableCompat.setTint(listenDrawable, activity.getColor(R.color.white));
                ivListen.setImageDrawable(listenDrawable);
            }
        } else {
            Drawable shareDrawable = ivShare.getDrawable();
            DrawableCompat.setTint(shareDrawable, activity.getColor(R.color.white));
            ivShare.setImageDrawable(shareDrawable);


            Drawable headIconDrawable = mToobar.getDrawable();
            DrawableCompat.setTint(headIconDrawable, activity.getColor(R.color.white));
            mToobar.setImageDrawable(headIconDrawable);

            Drawable listenDrawable = ivListen.getDrawable();
            DrawableCompat.setTint(listenDrawable, activity.getColor(R.color.white));
            ivListen.setImageDrawable(listenDrawable);
        }

    }

    /**
     * Must run before inflation: the activity theme set here is the one the inflated views resolve
     * their attributes from.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile())
            Tool.barTool().setLightStatusBar(getActivity(), true);
        getActivity().setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("testtesttest","ArticleDetailFragment initView");
        // The status bar and theme are set up first so that the layout below inflates with them.
        ThemeUtil.transportStatus(getActivity());

        setTheme();

        View layout = inflater.inflate(R.layout.fragment_article_detail, container, false);

        mToobar = layout.findViewById(R.id.toolbar);
        title = layout.findViewById(R.id.head_title);
        mPartnerLogo = layout.findViewById(R.id.iv_partner_logo);

        webView = layout.findViewById(R.id.article_webview);
        ivListen = layout.findViewById(R.id.iv_listen);
        ivShare = layout.findViewById(R.id.iv_share);
        articleComment = layout.findViewById(R.id.artical_comment);
        rootLayout = layout.findViewById(R.id.artical_detail_root_view);
        socialLayout = layout.findViewById(R.id.social_layout);
        commentLayout = layout.findViewById(R.id.comment_list_send_layout);
        commentTV = layout.findViewById(R.id.comment_tv);
        commentSendEdit = layout.findViewById(R.id.comment_list_send_edit);
        articlePraise = layout.findViewById(R.id.artical_praise);
        articleCollect = layout.findViewById(R.id.artical_collect);
        commentSend = layout.findViewById(R.id.comment_list_send);
        mSwipeRefreshLayout = layout.findViewById(R.id.swipe_refresh_layout);
        collectNum = layout.findViewById(R.id.artical_collect_num);
        praiseNum = layout.findViewById(R.id.artical_praise_num);
        mToolbarMain = layout.findViewById(R.id.bar);
        mLawNum = layout.findViewById(R.id.law_num);

        return layout;
    }


    /**
     * The order matters: init resets state, initUI needs the found views and sets the list
     * positions, attachBar styles the bar, initWebview starts loading, and click listeners are
     * attached last.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Log.e("testtesttest","ArticleDetailFragment initData");
        init();
        initUI();
        attachBar();
        enableHome(true);
        initWebview();
        initClickEvent();
    }

    /**
     * Chooses which bars and icons show according to the item's intent activity, then asks for
     * interaction data and may hide share and listen based on the url's location parameter.
     */
    private void initUI() {
        mToobar.setVisibility(View.VISIBLE);

        // With a null ArticleInfo or an empty intent activity, the visibility block is skipped and
        // the list positions stay -1.
        if (mArticleInfo != null && !TextUtils.isEmpty(mArticleInfo.getIntentActivity())) {
            mParentPos = mArticleInfo.getParentPos();
            mChildPos = mArticleInfo.getChildPos();
            String activity = mArticleInfo.getIntentActivity();
            // "browser" is a plain web page with share and listen but no social or comment bar.
            if ("browser".equals(activity)) {
                commentLayout.setVisibility(View.GONE);
                socialLayout.setVisibility(View.GONE);

                mLawNum.setVisibility(View.GONE);
                ivListen.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);

            } else if ("just_web".equals(activity)) {
                commentLayout.setVisibility(View.GONE);
                socialLayout.setVisibility(View.GONE);

                mLawNum.setVisibility(View.GONE);
                ivListen.setVisibility(View.INVISIBLE);
                ivShare.setVisibility(View.INVISIBLE);
            } else if ("just_web_about_us".equals(activity)) {
                commentLayout.setVisibility(View.GONE);
                socialLayout.setVisibility(View.GONE);

                ivListen.setVisibility(View.INVISIBLE);
                ivShare.setVisibility(View.INVISIBLE);
                // Any other mode is a full article: the social bar shows, and a layout listener
                // switches between it and the comment input as the soft keyboard opens and closes.
                if (!GoingNewsApplication.getApplication().isSubVersionForGoogle())
                    mLawNum.setVisibility(View.VISIBLE);
                else
                    mLawNum.setVisibility(View.GONE);
            } else {

                socialLayout.setVisibility(View.VISIBLE);

                ivListen.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);

                mLawNum.setVisibility(View.GONE);

                final View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                mContentRoot = rootView;
                mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // This runs on every layout pass of the content view; when the keyboard is
                        // found closed, the comment bar returns and any draft text is cleared.
                        if (!isKeyboardShown(rootView)) {
                            socialLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.GONE);
                            commentSendEdit.setText("");
                        } else {
                            socialLayout.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.VISIBLE);
                            commentSendEdit.requestFocus();
                        }
                    }
                };
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            }

            // Without a synthetic voice url there is nothing to play, so listen is hidden.
            if (TextUtils.isEmpty(mArticleInfo.getSyntheticVoice()))
                ivListen.setVisibility(View.INVISIBLE);
        }

        IntentExtra intentExtra = mArticleInfo.getIntentExtra();
        if (intentExtra != null) {
            if (intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                // The guards are armed only when logged in, so the setChecked calls in
                // updateInteractionUI that follow the reply are not taken as taps.
                if (UserManager.getInstance().isLogin()) {
                    mNoUserPraiseAction = true;
                    mNoUserCollectAction = true;
                }
                mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());
            }
            String url = intentExtra.getBaseUrl();
            // Only the text after the last "location=" is read. Example: "...?location=IT&x=1"
            // splits on "=" into "location", "IT&x", "1", so temp[1] is "IT&x"; if the app
            // location is "IT", share and listen are hidden.
            if (!TextUtils.isEmpty(url) && url.contains("location=")) {
                int start = url.lastIndexOf("location=");
                url = url.substring(start);
                String[] temp = url.split("=");
                if (temp.length > 1) {
                    String locStr = temp[1];
                    if (locStr.contains(GoingNewsApplication.getApplication().getLocation())) {
                        ivShare.setVisibility(View.GONE);
                        ivListen.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void updateInteractionUI(InteractionData mInteractionData) {
        // setChecked on a box already in that state raises no callback, so the armed flag is
        // cleared after it, whichever state, or it would eat the user's next tap.
        if (mInteractionData.getIsLike() == 1) {
            articlePraise.setChecked(true);
            articlePraise.setBackground(this.getActivity().getDrawable(R.mipmap.article_praise_checked_icon));
        } else {
            articlePraise.setChecked(false);
            articlePraise.setBackground(this.getActivity().getDrawable(R.mipmap.article_praise_normal_icon));
        }
        mNoUserPraiseAction = false;

        if (mInteractionData.getIsCollect() == 1) {
            articleCollect.setChecked(true);
            articleCollect.setBackground(this.getActivity().getDrawable(R.mipmap.article_collect_checked_icon));
        } else {
            articleCollect.setChecked(false);
            articleCollect.setBackground(this.getActivity().getDrawable(R.mipmap.article_collect_normal_icon));
        }
        mNoUserCollectAction = false;

        // The counts are shown through handleSocialNum; update*Icon later parses this text back as
        // an integer to add or subtract one.
        praiseNum.setText(CommonUtils.handleSocialNum(mInteractionData.getLikeNum()));
        collectNum.setText(CommonUtils.handleSocialNum(mInteractionData.getCollectNum()));
    }

    /**
     * No reply means no setChecked calls to consume the armed guards, so they are cleared here, or
     * the user's first tap on each box would be swallowed.
     */
    public void updateInteractionUIError() {
        mNoUserCollectAction = false;
        mNoUserPraiseAction = false;
    }

    private void initWebview() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Tool.log().d(" handleUrl shouldOverrideUrlLoading : " + url);
                boolean result = handleUrl(url);
                if (!result)
                    webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start sets mPageTrusted anew: it is true when the host equals
                // mTrustedHost, and TextUtils.equals also counts two nulls as equal.
                mPageTrusted = TextUtils.equals(Uri.parse(url).getHost(), mTrustedHost);

                // Sets a window.AndroidInfo flag of 1 that page scripts can read.
                webView.loadUrl("javascript:window.AndroidInfo="+1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The image hooks are injected one second after load finishes, so they can reach
                // img tags that page scripts add late.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addImageClickListener(view);
                    }
                }, 1000);

                // Stops any pull-to-refresh spinner once the page is done.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Settings are applied before the load below, so the first page already runs with
        // JavaScript, DOM storage and the two bridges in place.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach ArticleClickJavascriptInterface as window.android and
        // MJavascriptInterface as window.imagelistener.
        webView.addJavascriptInterface(new ArticleClickJavascriptInterface(getContext()), "android");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        String dir = Tool.app().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        // File urls may not read other file or cross-origin content, while direct file and content
        // access stay enabled.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.addJavascriptInterface(new MJavascriptInterface(), "imagelistener");
        MyWebChromeClient client = new MyWebChromeClient();
        webView.setWebChromeClient(client);

        // An intentExtra means a remote page: its url goes through loadWebPage, which records the
        // host. Otherwise inline content is wrapped; when both are missing nothing is loaded.
        if (mArticleInfo != null) {
            if (mArticleInfo.getIntentExtra() != null) {
                loadWebPage(mArticleInfo.getIntentExtra().getBaseUrl());
            } else {
                if (mArticleInfo.getContent() != null) {
                    // The template scales the root font to the window width: 16px at 375px, so a
                    // 414px window gives 414 / 375 * 16 ≈ 17.66px. It also caps images at full
                    // width and resets margins.
                    String beginH = "<!DOCTYPE html>\n" +
                            "<html lang=\"en\">\n" +
                            "<head>\n" +
                            "    <meta charset=\"UTF-8\">\n" +
                            "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                            "    <title>新闻详情</title>\n" +
                            "</head>\n" +
                            "<script>\n" +
                            "    // 设置fontSize\n" +
                            "    initFontSize()\n" +
                            "    // 变化的时候，修改fontSize\n" +
                            "    window.onresize = () => {\n" +
                            "        initFontSize()\n" +
                            "    }\n" +
                            "\n" +
                            "    function initFontSize() {\n" +
                            "        var html = document.getElementsByTagName(\"html\")[0];\n" +
                            "        const cw = window.innerWidth || document.documentElement.clientWidth || document.body.clientWidth;\n" +
                            "        // 375 -> fontSize = 16px\n" +
                            "        html.style.fontSize = cw / 375 * 16 + 'px';\n" +
                            "    }\n" +
                            "</script>\n" +
                            "<style>\n" +
                            "    html {\n" +
                            "        font-size: 16px;\n" +
                            "    }\n" +
                            "\n" +
                            "    img{max-width: 100% !important;} \n" +
                            "    body,\n" +
                            "    dl,\n" +
                            "    dt,\n" +
                            "    dd,\n" +
                            "    ul,\n" +
                            "    ol,\n" +
                            "    li,\n" +
                            "    pre,\n" +
                            "    form,\n" +
                            "    fieldset,\n" +
                            "    input,\n" +
                            "    p,\n" +
                            "    blockquote,\n" +
                            "    th,\n" +
                            "    td {\n" +
                            "        font-weight: 400;\n" +
                            "        margin: 0;\n" +
                            "        padding: 0;\n" +
                            "    }\n" +
                            "\n" +
                            "    h1,\n" +
                            "    h2,\n" +
                            "    h3,\n" +
                            "    h4,\n" +
                            "    h4,\n" +
                            "    h5 {\n" +
                            "        margin: 0;\n" +
                            "        padding: 0;\n" +
                            "    }\n" +
                            "\n" +
                            "    body{\n" +
                            "        margin: 1rem;\n" +
                            "    }\n" +
                            "</style>\n" +
                            "\n" +
                            "<body>\n";
                    String endH = "</body>\n" +
                            "\n" +
                            "</html>";
                    String data = beginH + mArticleInfo.getContent() + endH;
                    // A null base url leaves mTrustedHost unset for this content, so links inside
                    // it still pass through shouldOverrideUrlLoading.
                    webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                }
            }
        }
    }

    // returns true when the url is not a web address and must not be loaded in the WebView
    private boolean handleUrl(String url) {
        boolean inOuter;
        try {
            Tool.log().d("url : " + url);
            // The asset prefix is stripped first so that a relative link written into an asset
            // page can still be seen as http.
            url = URLDecoder.decode(url.replace("file:///android_asset/", ""));
            URLDecoder.decode(url);
            inOuter = !url.startsWith("http");
        } catch (Exception e) {
            return false;
        }

        return inOuter;
    }

    /**
     * The praise and collect boxes get change listeners instead of click listeners, so a change
     * made by code also reaches onCheckedChanged; the guard flags exist for that reason.
     */
    private void initClickEvent() {
        mToobar.setOnClickListener(this);
        commentTV.setOnClickListener(this);
        ivListen.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        articleComment.setOnClickListener(this);
        commentSend.setOnClickListener(this);
        mPartnerLogo.setOnClickListener(this);
        articlePraise.setOnCheckedChangeListener(this);
        articleCollect.setOnCheckedChangeListener(this);
    }

    /**
     * Starts MusicService with the play action, the voice url and the title; it is reached only
     * once overlay permission is granted or is not needed.
     */
    private void showFloatAudioWidget() {
        Intent audioService = new Intent(requireActivity(), MusicService.class);
        audioService.setAction("INIT_ACTION_PLAY");
        audioService.putExtra("AUDIO_URL", mArticleInfo.getSyntheticVoice());
        audioService.putExtra("AUDIO_TITLE", mArticleInfo.getTitle());
        requireActivity().startService(audioService);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar:
                // Reports the "2" leave event with the stay time before the activity closes.
                dataBuriedPoint("2");
                getActivity().finish();
                break;
            case R.id.iv_listen:
                // From Android M on, drawing over other apps needs a runtime grant; without it the
                // settings screen for this package opens, and onActivityResult starts playback if
                // the grant was given.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(getContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getContext().getPackageName()));
                        startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION_CODE);
                    } else {
                        showFloatAudioWidget();
                    }
                } else {
                    showFloatAudioWidget();
                }
                break;
            case R.id.iv_share:
                // A dashboard from the presenter takes priority; otherwise one is built from the
                // ArticleInfo.
                HeaderDashboard hd = mPresenter.getHeaderDashboard();
                if (hd == null) {
                    HeaderDashboard dashboard = new HeaderDashboard();
                    dashboard.setId(mArticleInfo.getId());
                    dashboard.setTitle(mArticleInfo.getTitle());
                    dashboard.setSmallCoverUrl(mArticleInfo.getSmallCoverUrl());
                    dashboard.setBigCoverUrl(mArticleInfo.getBigCoverUrl());
                    dashboard.setSummary(mArticleInfo.getSummary());
                    dashboard.setSource(mArticleInfo.getSource());
                    dashboard.setReleaseTime(mArticleInfo.getReleaseTime());
                    dashboard.setIsLike(mArticleInfo.getIsLike());
                    dashboard.setIsCollect(mArticleInfo.getIsCollect());
                    // These three modes share the item's outWidget, and other modes share its
                    // widget.
                    if ("articleDetail".equals(mArticleInfo.getIntentActivity()) || "browser".equals(mArticleInfo.getIntentActivity()) || "magazineDetail".equals(mArticleInfo.getIntentActivity())) {
                        if (mArticleInfo.getOutWidget() != null) {
                            dashboard.setOutWidget(mArticleInfo.getOutWidget());
                        }
                    } else {
                        if (mArticleInfo.getWidget() != null) {
                            dashboard.setOutWidget(mArticleInfo.getWidget());
                        }
                    }
                    dashboard.setIntentExtra(mArticleInfo.getIntentExtra());
                    dashboard.setIntentActivity(mArticleInfo.getIntentActivity());
                    ActivityUtils.showShareActivity(getActivity(), dashboard);
                    // Outside "browser" mode, interaction data is fetched again after the share
                    // screen opens, with the guards armed as in initUI.
                    if (!"browser".equals(mArticleInfo.getIntentActivity())) {
                        IntentExtra intentExtra = mArticleInfo.getIntentExtra();
                        if (intentExtra != null) {
                            if (intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                if (UserManager.getInstance().isLogin()) {
                                    mNoUserPraiseAction = true;
                                    mNoUserCollectAction = true;
                                }
                                mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());
                            }
                        }
                    }
                } else {
                    ActivityUtils.showShareActivity(getActivity(), hd);
                }
                break;
            case R.id.artical_comment:
                // The comment screen is opened through the activity, so its result reaches the
                // activity, and onResume applies it.
                if (mArticleInfo != null) {
                    HeaderDashboard dashboard = new HeaderDashboard();
                    dashboard.setId(mArticleInfo.getId());
                    dashboard.setIntentExtra(mArticleInfo.getIntentExtra());
                    ActivityUtils.showArticleCommentActivityForResult(getActivity(), dashboard, REQUEST_CODE_COMMENT);
                }
                break;
            case R.id.comment_tv:
                // Logged-in users get the comment input and the keyboard toggle; the layout
                // listener from initUI then keeps the input shown while the keyboard stays open.
                if (UserManager.getInstance().isLogin()) {
                    socialLayout.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                    hideOrShowKeySoft();
                } else {
                    ActivityUtils.showLoginActivity(getActivity());
                }
                break;
            case R.id.comment_list_send:
                // The source id is set only when the body id is non-empty; the comment is sent to
                // the presenter either way.
                CommentsEventData commentInfo = new CommentsEventData();
                commentInfo.setContent(commentSendEdit.getText().toString());
                commentInfo.setContentType("article");
                if (mArticleInfo != null) {
                    IntentExtra intentExtra = mArticleInfo.getIntentExtra();
                    if (intentExtra != null && intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                        commentInfo.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                    }
                }
                mPresenter.doCommentsEvent(Message.obtain(this), commentInfo);
                break;
            // Opens the item's crawler url as a new "browser" detail screen.
            case R.id.iv_partner_logo:
                HeaderDashboard headerDashboard = new HeaderDashboard();
                headerDashboard.setIntentActivity("browser");

                IntentExtra intentExtra = new IntentExtra();
                intentExtra.setBaseUrl(mArticleInfo.getCrawlerUrl());

                headerDashboard.setIntentExtra(intentExtra);
                ActivityUtils.showArticleDetailActivity(getContext(), headerDashboard, false);
                break;
            default:
                break;
        }
    }

    /**
     * Records the page host before loading; a null url leaves mTrustedHost null.
     */
    private void loadWebPage(String url) {
        mTrustedHost = url != null ? Uri.parse(url).getHost() : null;
        webView.loadUrl(url);
    }

    // 注入js函数监听
    private void addImageClickListener(WebView view) {

        // 这段js函数的功能就是，注册图片点击的js函数
        if (view != null) {
            // Hooks every img except those whose parent's class contains "ACTIVEIMG" or is exactly
            // 'left_img'; a click passes the image src to imagelistener.openImage. In the Google
            // sub-version an isGoogleVerison() call is added at the end of the script.
            view.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\"); " +
                    "for(var i=0;i<objs.length;i++)  " +
                    "{  " +
                    "  if(objs[i].parentNode.getAttribute(\"class\") == null " +
                    "      || (objs[i].parentNode.getAttribute(\"class\").indexOf(\"ACTIVEIMG\") == -1 " +
                    "      && objs[i].parentNode.getAttribute(\"class\") != 'left_img')) " +
                    "{ " +
                    "      objs[i].onclick=function() " +
                    "        {" +
                    "             window.imagelistener.openImage(this.src); " +
                    "        } " +
                    "     }  " +
                    "}" +
                    (GoingNewsApplication.getApplication().isSubVersionForGoogle() ? 
                     "isGoogleVerison()" : "") +
                     "})()");
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }

    @Override
    public void onGetLocation() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Builds the presenter from the app component that the context provides.
     */
    @Override
    public ArticleDetailPresenter obtainPresenter() {
        Log.e("testtesttest","ArticleDetailFragment obtainPresenter");
        return new ArticleDetailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    /**
     * The cast throws ClassCastException unless an ArticleInfo is passed.
     */
    @Override
    public void setData(Object data) {
        mArticleInfo = (ArticleInfo) data;
    }

    /**
     * Treats the keyboard as open when the gap between the view's bottom and the visible frame's
     * bottom is larger than 100dp. Example: at density 3 the threshold is 300px, so a 900px
     * keyboard gives a gap of 900 > 300 and counts as open.
     */
    protected boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Each box follows the same steps: swallow a change made by code, mark a social action, then
     * send a request or, if one is already in flight, undo the tap.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.artical_praise:
                // This callback came from code, after the guard was armed, so it is dropped and
                // the guard is spent.
                if (mNoUserPraiseAction) {
                    mNoUserPraiseAction = false;
                    return;
                }
                GoingNewsApplication.getApplication().setSocialAction(true);

                if (!isPraiseClicked) {
                    isPraiseClicked = true;
                    // The event data is kept on the application object as well as sent; when not
                    // logged in, the login screen opens and the in-flight flag stays set until
                    // onResume or a result clears it.
                    if (UserManager.getInstance().isLogin()) {
                        PraiseEventData data = new PraiseEventData();
                        data.setContentType("article");
                        if (isChecked) {
                            data.setPraise(1);
                        } else {
                            data.setPraise(-1);
                        }

                        if (mArticleInfo != null) {
                            IntentExtra intentExtra = mArticleInfo.getIntentExtra();
                            if (intentExtra != null && intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                data.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                            }
                        }
                        GoingNewsApplication.getApplication().setPraiseEventData(data);
                        mPresenter.doPraiseEvent(Message.obtain(this), data);
                    } else {
                        ActivityUtils.showLoginActivity(getActivity());
                    }
                } else {
                    // A second tap while waiting is undone: the guard is armed first so that the
                    // reverting setChecked is not seen as a new tap.
                    mNoUserPraiseAction = true;
                    buttonView.setChecked(!isChecked);
                }
                break;
            case R.id.artical_collect:
                if (mNoUserCollectAction) {
                    mNoUserCollectAction = false;
                    return;
                }
                GoingNewsApplication.getApplication().setSocialAction(true);

                if (!isCollectClicked) {
                    isCollectClicked = true;
                    if (UserManager.getInstance().isLogin()) {
                        CollectEventData data = new CollectEventData();
                        data.setContentType("article");
                        if (isChecked) {
                            data.setCollect(1);
                        } else {
                            data.setCollect(-1);
                        }

                        if (mArticleInfo != null) {
                            IntentExtra intentExtra = mArticleInfo.getIntentExtra();
                            if (intentExtra != null && intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                                data.setSourcesId(String.valueOf(intentExtra.getBody().getId()));
                            }
                        }
                        GoingNewsApplication.getApplication().setCollectEventData(data);
                        mPresenter.doCollectEvent(Message.obtain(this), data);
                    } else {
                        ActivityUtils.showLoginActivity(getActivity());
                    }
                } else {
                    mNoUserCollectAction = true;
                    buttonView.setChecked(!isChecked);
                }
                break;
        }
    }

    /**
     * Applies a praise result: 1 checks the box and adds one to the shown count, -1 unchecks it
     * and subtracts one, and any other value changes neither. A status event carrying the list
     * positions is posted in every case.
     */
    public void updatePraiseIcon(int type) {
        isPraiseClicked = false;
        // num stays -1 when the count text is empty, and the count is then left as it is. Example:
        // "12" with type 1 becomes handleSocialNum(13).
        int num = -1;
        int praise = -1;
        if (!TextUtils.isEmpty(praiseNum.getText())) {
            num = Integer.valueOf(praiseNum.getText().toString());
        }
        // the box takes the state shown (after the comment screen it has not); setting it is no tap
        mNoUserPraiseAction = true;
        if (type == 1) {
            articlePraise.setChecked(true);
            articlePraise.setBackground(getResources().getDrawable(R.mipmap.article_praise_checked_icon));
            if (num != -1) {
                praiseNum.setText(CommonUtils.handleSocialNum(num + 1));
            }
            praise = 1;
        } else if (type == -1) {
            articlePraise.setChecked(false);
            articlePraise.setBackground(getResources().getDrawable(R.mipmap.article_praise_normal_icon));
            if (num != -1) {
                praiseNum.setText(CommonUtils.handleSocialNum(num - 1));
            }
        }
        // Cleared again because setChecked raises no callback when the state does not change,
        // which would leave the guard armed.
        mNoUserPraiseAction = false;
        // praise is 1 only for type 1; types -1 and 0 both post -1.
        MessageWrap messageWrap = new MessageWrap(EVENT_BUS_FRESH_PRAISE_STATUS);
        PraiseEventData data = new PraiseEventData();
        data.setParentPosition(mParentPos);
        data.setPosition(mChildPos);
        data.setPraise(praise);
        messageWrap.setParam(data);
        EventBus.getDefault().post(messageWrap, "base_fragment_refresh_praise_status_event_tag");
    }

    /**
     * The request failed, so the box is flipped back; setChecked always changes the state here, so
     * the armed guard is consumed by the callback it causes.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
        mNoUserPraiseAction = true;
        articlePraise.setChecked(!articlePraise.isChecked());
    }

    /**
     * Same steps as updatePraiseIcon for the collect box and count, but no event is posted.
     */
    public void updateCollectIcon(int type) {
        isCollectClicked = false;
        int num = -1;
        if (!TextUtils.isEmpty(collectNum.getText())) {
            num = Integer.valueOf(collectNum.getText().toString());
        }
        // Armed around the setChecked calls so that the result is not taken as a user tap; cleared
        // below for the case where the state did not change.
        mNoUserCollectAction = true;
        if (type == 1) {
            articleCollect.setChecked(true);
            articleCollect.setBackground(getResources().getDrawable(R.mipmap.article_collect_checked_icon));
            if (num != -1) {
                collectNum.setText(CommonUtils.handleSocialNum(num + 1));
            }
        } else if (type == -1) {
            articleCollect.setChecked(false);
            articleCollect.setBackground(getResources().getDrawable(R.mipmap.article_collect_normal_icon));
            if (num != -1) {
                collectNum.setText(CommonUtils.handleSocialNum(num - 1));
            }
        }
        mNoUserCollectAction = false;
    }

    /**
     * Undoes the optimistic collect change after a failed request, with the guard armed so the
     * flip sends nothing.
     */
    public void doCollectError() {
        isCollectClicked = false;
        mNoUserCollectAction = true;
        articleCollect.setChecked(!articleCollect.isChecked());
    }

    /**
     * Toggles the keyboard: it opens when hidden and closes when shown, unless it was shown
     * explicitly.
     */
    public void hideOrShowKeySoft() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("testtesttest","ArticleDetailFragment rootView == null:"+(rootView == null));
        switch (requestCode) {
            // When request 22 returns result 23, interaction data is fetched again for the body
            // id, with the guards armed if logged in.
            case 22:
                if (resultCode == 23) {
                    if (mArticleInfo != null && !TextUtils.isEmpty(mArticleInfo.getIntentActivity())) {
                        IntentExtra intentExtra = mArticleInfo.getIntentExtra();
                        if (intentExtra != null && intentExtra.getBody() != null && !TextUtils.isEmpty(intentExtra.getBody().getId())) {
                            if (UserManager.getInstance().isLogin()) {
                                mNoUserPraiseAction = true;
                                mNoUserCollectAction = true;
                            }
                            mPresenter.requestArticleInteractionData(Message.obtain(this), "article", intentExtra.getBody().getId());
                        }
                    }
                }
                break;
            // Returning from the overlay settings screen: playback starts only if the permission
            // is now granted.
            case SYSTEM_ALERT_WINDOW_PERMISSION_CODE:
                if (Settings.canDrawOverlays(getContext()))
                    showFloatAudioWidget();
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook called from initData and attachBar; subclasses may override it.
     */
    protected void enableHome(boolean callback) {
    }

    /**
     * Bridge exposed to page scripts as window.imagelistener; the script injected by
     * addImageClickListener calls it.
     */
    public class MJavascriptInterface {

        private Context context;
        private String[] imageUrls;

        public MJavascriptInterface() {
        }

        @JavascriptInterface
        public void openImage(String img) {
            // Calls made while mPageTrusted is false are ignored; otherwise the image opens alone
            // in the image viewer at index 0.
            if (!mPageTrusted) return;
            ArrayList<String> strings = new ArrayList<String>();
            strings.add(img);
            ActivityUtils.showImageDetailActivity(getContext(), strings, 0);
        }
    }

    /**
     * Bridge exposed to page scripts as window.android for opening other articles and links in new
     * detail screens.
     */
    public class ArticleClickJavascriptInterface{

        private Context context;
        private String[] imageUrls;

        public ArticleClickJavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * Receives an article as JSON, maps its fields onto a HeaderDashboard and opens it in a
         * new detail screen; a parse failure or a null result is caught and only logged.
         */
        @JavascriptInterface
        public void articleClick(String jsonString) {
            if (!mPageTrusted) return;
            try {
                // The app component's Gson is used, so field mapping follows its configuration.
                ArticleInfo info = ArtUtils.obtainAppComponentFromContext(context).gson().fromJson(jsonString, ArticleInfo.class);

                HeaderDashboard headerDashboard = new HeaderDashboard();
                headerDashboard.setId(info.getId());
                headerDashboard.setTitle(info.getTitle());
                headerDashboard.setSmallCoverUrl(info.getSmallCoverUrl());
                headerDashboard.setBigCoverUrl(info.getBigCoverUrl());
                headerDashboard.setSummary(info.getSummary());
                headerDashboard.setSource(info.getSource());
                headerDashboard.setReleaseTime(info.getReleaseTime());
                headerDashboard.setTypeAttribute(info.getTypeAttribute());
                headerDashboard.setIntentExtra(info.getIntentExtra());
                headerDashboard.setIntentActivity(info.getIntentActivity());
                ActivityUtils.showArticleDetailActivity(context, headerDashboard, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void webClick(String url) {
            if (!mPageTrusted) return;
            try {
                // Double quotes are removed so that a url passed as a JSON string still loads.
                url = url.replace("\"", "");
                HeaderDashboard headerDashboard = new HeaderDashboard();

                IntentExtra intentExtra = new IntentExtra();
                intentExtra.setBaseUrl(url);

                headerDashboard.setIntentExtra(intentExtra);
                headerDashboard.setIntentActivity("just_web");
                ActivityUtils.showArticleDetailActivity(context, headerDashboard, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Always returns true; a page can call it to find out that it runs in this app.
         */
        @JavascriptInterface
        public boolean isGoogleVerison() {
            return true;
        }
    }

    /**
     * Shows HTML5 fullscreen video by hiding the WebView's grandparent container, adding the
     * player view to the container above it, and forcing landscape; hiding the player reverses
     * each step and returns to portrait.
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Tool.log().d("ToVmp", "onShowCustomView");
            webView.setVisibility(View.GONE);
            super.onShowCustomView(view, callback);
            // When a callback is already held, the earlier view is told it is hidden and cleared,
            // and this new view is not added; the WebView stays hidden until onHideCustomView
            // runs.
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
                return;
            }
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The WebView's grandparent is hidden and the player view is added to the next parent
            // up, so this relies on that nesting in the layout.
            ViewGroup parent = (ViewGroup) webView.getParent().getParent();
            parent.setVisibility(View.GONE);
            ViewGroup rootView = (ViewGroup) parent.getParent();
            rootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomView = view;
            mCustomViewCallback = callback;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            Tool.log().d("ToVmp", "onHideCustomView");
            webView.setVisibility(View.VISIBLE);
            super.onHideCustomView();
            // The callback is cleared and the view removed only when a custom view was shown;
            // fullscreen is cleared in that case, and orientation is always reset to portrait.
            if (mCustomView != null) {
                if (mCustomViewCallback != null) {
                    mCustomViewCallback.onCustomViewHidden();
                    mCustomViewCallback = null;
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (mCustomView != null && mCustomView.getParent() != null) {
                    ViewGroup rootView = (ViewGroup) mCustomView.getParent();
                    rootView.removeView(mCustomView);
                    // The grandparent hidden in onShowCustomView is shown again once the player
                    // view is removed.
                    if (webView.getParent().getParent() != null) {
                        ViewGroup f = (ViewGroup) webView.getParent().getParent();
                        f.setVisibility(View.VISIBLE);
                    }
                }
                mCustomView = null;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
