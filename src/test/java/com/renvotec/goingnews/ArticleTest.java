/*
 * Robolectric UI tests that drive the news app like a user, from its welcome screen through
 * article, comment, share, album, magazine and audio screens, against one local backend server
 * kept for the whole class. The static helpers form the shared path: home and read reach the feed
 * and an article page, find, list and tap search the live view tree, open turns each Intent a
 * screen starts into a running controller, and login finishes a login round trip. Every controller
 * open creates is recorded in started so closeScreens can tear them down after each test.
 * Assertions check both what the screens show and what the server recorded.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaSessionManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.app.service.MusicService;
import com.renvotec.goingnews.app.utils.MediaPlayerManager;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleCommentActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ImageDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ShareDialogActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.SPUtils;

/**
 * Robolectric runs each test on a simulated device. The app's static state, such as the logged-in
 * user, saved settings and the server's counts, carries over between tests unless a helper resets
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * The server serves this headline as the article with id a1, as the URL and like checks below
     * show.
     */
    private static final String A1 = "Rome opens three new stations on metro line C";
    /**
     * One server for all tests, so likes, comments, shares and buried points add up across them.
     * Tests that cannot rely on fresh counts read likeNum before acting and compare against that
     * value.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Runs once before any test, so every screen's requests find the server up.
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after the last test.
        server.stop();
    }

    /** Screens the test started, closed at its end as the system would (they leave the event bus). */
    private static final List<ActivityController<?>> started = new java.util.ArrayList<>();

    /**
     * Runs after each test so screens from one test cannot answer requests or events in the next.
     */
    @After
    public void closeScreens() {
        // Walks the list backwards, so screens opened later, which sit on top, are torn down
        // before the screens that opened them.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                // A controller a test already destroyed, such as one it closed before reopening
                // its Intent, may throw here; the catch skips it and the loop goes on to the rest.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        // The list is static, so without clearing it the next test would try to close this test's
        // screens again.
        started.clear();
    }

    /**
     * Set by read to the home screen the article was opened from. homeLoggedIn and the policy test
     * use it after the article page is gone.
     */
    static MainActivity lastMain;

    /** A later start of the app (English, logged out) up to the home tab. */
    static MainActivity home() {
        // Each start begins logged out. Tests that need a user log in later through login.
        UserManager.getInstance().logout();
        // Both first-run flags are cleared so the welcome screen takes the path of a later start,
        // not a first one.
        SPUtils.setAppFirstRun(false);
        SPUtils.setWelcomeFirstRun(false);
        // The language name and its ID are always set as a pair, so the saved name and ID match.
        LanguageKeeper.setLanguageName(RuntimeEnvironment.getApplication(), "English");
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "3");
        // Granted up front so the app finds the settings permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // setup() runs create, start, post-create, resume and visible, so the welcome screen runs
        // its start logic right away.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        started.add(welcome);
        // The welcome screen must go on to MainActivity; the cast throws ClassCastException if it
        // starts anything else.
        return MainActivity.class.cast(open(welcome.get()).get());
    }

    /** Opens an article of the home tab's list as the user taps it. */
    static ActivityController<ArticleDetailActivity> read(String title) {
        // Each read starts the app again from the welcome screen, so each article opens from a
        // freshly loaded feed.
        MainActivity main = home();
        lastMain = main;
        tap(main, title);
        ActivityController<ArticleDetailActivity> detail = open(main);
        // The article counts as loaded once the visible pager page exists and its praise count has
        // text, which only arrives with the article's data.
        assertTrue(Host.waitUntil(() -> page(detail.get()) != null && !text(page(detail.get()), R.id.artical_praise_num).isEmpty()));
        return detail;
    }

    /**
     * Depth-first search for the first TextView whose trimmed text equals the given text. A view
     * that is GONE or INVISIBLE ends the search of its whole subtree, so labels on hidden tabs or
     * pages are never matched.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // String.valueOf turns a null text into "null", and trim drops padding, so a label of "
        // Mine " still matches "Mine".
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Returns the first RecyclerView in depth-first order that isShown, meaning it and every
     * ancestor are visible. This picks the list of the current tab, not one held by a hidden tab.
     */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Scrolls the shown list until the text appears, then taps it. */
    static void tap(Activity a, String text) {
        // Searches from the window's decor view, so the toolbar, the tabs and the content are all
        // covered.
        View root = a.getWindow().getDecorView();
        // A one-element array lets the lambda below store the view it found.
        View[] v = new View[1];
        // && binds tighter than ||, so the wait ends when the text is already shown or when a
        // shown list has at least one item to scroll through.
        Host.waitUntil(() -> (v[0] = find(root, text)) != null || list(root) != null && list(root).getAdapter().getItemCount() > 0);
        RecyclerView rv = list(root);
        // Scrolls one position at a time until the text shows. The item count is read again on
        // each pass, so items loaded while scrolling are covered too.
        for (int i = 0; v[0] == null && rv != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            // Waits for the layout the scroll requested, so find sees the rows that are now bound.
            Host.waitUntil(() -> !rv.isLayoutRequested());
            v[0] = find(root, text);
        }
        assertNotNull("shown: " + text, v[0]);
        View c = v[0];
        while (c != null && !c.hasOnClickListeners() && !(c instanceof android.widget.CompoundButton)) c = c.getParent() instanceof View ? (View) c.getParent() : null;
        assertNotNull("clickable: " + text, c);
        c.performClick();
    }

    /**
     * The id must name a TextView: a missing view throws NullPointerException and another type
     * throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page of the article pager the user sees. */
    static View page(ArticleDetailActivity a) {
        // Relies on the pager marking its current page with the user-visible hint. The first such
        // fragment with a view wins; before any page has loaded the result is null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Starts, as the system would, the activity the given one has started, keeping its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        // One-element array so the lambda can keep the Intent it took.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the Intent off the shadow's queue, so each call opens the
        // next screen started, and the same Intent is never opened twice.
        Host.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("started from " + from, next[0]);
        return open(next[0]);
    }

    /** Starts, as the system would, the activity of the Intent, keeping its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) {
        try {
            // The Intent must name its component, since the class is loaded from that name; an
            // implicit Intent fails here with NullPointerException.
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            // Recorded so closeScreens destroys this screen after the test.
            started.add(c);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on the login screen the given one has opened (as reader@example.com) and hands its result back. */
    static void login(ActivityController<? extends Activity> fromc) {
        Activity from = fromc.get();
        // Peeked, not taken, so the request that opened the login screen is still there to hand
        // the result back against.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Paused as it would be under the login screen, so its resume after the result runs the
        // same path as on a device.
        fromc.pause();
        LoginActivity login = Host.follow(from);
        assertNotNull("login screen opened", login);
        // Host fills in and submits the login form.
        Host.logInAsReader(login);
        // Hands the login screen's result code and data back to the screen that asked, as the
        // system would on its return.
        shadowOf(from).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Resuming lets the page act on the new login.
        fromc.resume();
    }

    static boolean toast(String text) {
        // True once any toast with this exact text has been shown in this test, or false if none
        // appears within the wait.
        return Host.waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** What the share screen was started with (the screen itself is driven in the share test). */
    static com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard shared(Activity from) {
        // Takes the next started Intent off the queue, so call it only after the share tap and
        // before opening anything else.
        Intent share = shadowOf(from).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        // The dashboard the share screen will show travels as a Serializable extra under this key.
        return (com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard) share.getSerializableExtra("intent_home_head_sub_dashboard_article");
    }

    static WebView web(View page) {
        // Each article page holds its content in this WebView.
        return page.findViewById(R.id.article_webview);
    }

    @Test
    public void articleFromHomeLoadsItsPageAndTakesPraiseCollectAndComment() {
        // Logged out, as home leaves it.
        ActivityController<ArticleDetailActivity> detailc = read(A1);
        ArticleDetailActivity detail = detailc.get();
        View p = page(detail);
        // The page loads the server's page URL for a1.
        assertTrue(shadowOf(web(p)).getLastLoadedUrl().endsWith("/page?id=a1"));
        // 12 praises and 3 collects are the server's counts for a1 when it is read.
        assertEquals("12", text(p, R.id.artical_praise_num));
        assertEquals("3", text(p, R.id.artical_collect_num));
        // the related articles of its column follow as pages
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // More than two pages means the article plus at least two related ones.
        assertTrue(pager.getAdapter().getCount() > 2);
        pager.setCurrentItem(1);
        // Waits until a different page is shown and its own WebView has loaded an article URL.
        assertTrue(Host.waitUntil(() -> page(detail) != p && shadowOf(web(page(detail))).getLastLoadedUrl().contains("/page?id=")));
        pager.setCurrentItem(0);
        // p is compared by identity, so this holds only if the pager keeps the first page's view
        // and shows it again.
        Host.waitUntil(() -> page(detail) == p);

        // praise asks for a login first; after it the praise reaches the server and the count
        p.findViewById(R.id.artical_praise).performClick();
        // The praise tap opened the login screen; login completes it and resumes the page.
        login(detailc);
        assertTrue(Host.waitUntil(() -> UserManager.getInstance().isLogin()));
        // The condition never holds, so this wait only gives time for pending requests to answer;
        // its false result is ignored.
        Host.waitUntil(() -> false);
        // The count is still 12, so the tap that asked for the login did not praise.
        assertEquals("a login sends no praise of its own", 12, server.likeNum("a1"));
        assertEquals("12", text(p, R.id.artical_praise_num));
        p.findViewById(R.id.artical_praise).performClick();
        assertTrue(toast(detail.getString(R.string.praise_success)));
        // Count shown and server count both go from 12 to 13 after one praise.
        assertEquals("13", text(p, R.id.artical_praise_num));
        assertEquals(13, server.likeNum("a1"));
        p.findViewById(R.id.artical_collect).performClick();
        assertTrue(toast(detail.getString(R.string.collect_success)));
        // Collects go from 3 to 4.
        assertEquals("4", text(p, R.id.artical_collect_num));

        // an empty comment is refused, a written one is kept
        p.findViewById(R.id.comment_tv).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.comment_list_send_layout).getVisibility());
        // Sending with nothing written is refused with the comment error toast.
        p.findViewById(R.id.comment_list_send).performClick();
        assertTrue(toast(detail.getString(R.string.comment_error)));
        p.findViewById(R.id.comment_tv).performClick();
        ((EditText) p.findViewById(R.id.comment_list_send_edit)).setText("Great news for Rome");
        p.findViewById(R.id.comment_list_send).performClick();
        assertTrue(toast(detail.getString(R.string.comment_success)));
        p.findViewById(R.id.artical_comment).performClick();
        // Host gives the comment screen the article started.
        ArticleCommentActivity comments = Host.follow(detail);
        assertTrue(Host.waitUntil(() -> Host.texts(comments.getWindow().getDecorView()).contains("Great news for Rome")));
        // the counts come with the interaction request, which may answer after the comment list
        assertTrue(Host.waitUntil(() -> Host.texts(comments.getWindow().getDecorView()).containsAll(List.of("(3)", "Reader", "4", "13"))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void articleBackArrowTintStaysOnTheArticle() {
        // The theme is saved before any screen starts, so every screen is created in it.
        ThemeUtil.saveChosenTheme(R.style.AppTheme_SimpleWhite);
        ActivityController<ArticleDetailActivity> detailc = read(A1);
        View bar = page(detailc.get()).findViewById(R.id.bar);
        // The white theme gives the article's bar the colour 0xFF333333.
        assertEquals("white icons on a dark bar in the white theme", 0xFF333333, background(bar));
        page(detailc.get()).findViewById(R.id.artical_comment).performClick();
        // The comment screen is opened so the two back arrows can be compared; the tint the
        // article applies must not reach this screen.
        ArticleCommentActivity comments = ArticleTest.<ArticleCommentActivity>open(detailc.get()).get();
        // The article's arrow is drawn white.
        assertEquals(0xFFFFFFFF, backArrowColour(detailc.get()));
        assertEquals("the theme's text colour, not the article's tint", 0xFF333333, backArrowColour(comments));
    }

    /** The colour of the back arrow's plain square on the screen's toolbar. */
    static int backArrowColour(Activity screen) {
        // Draws the toolbar's navigation icon into a bitmap of the icon's intrinsic size and reads
        // one pixel. An icon without an intrinsic size makes createBitmap throw
        // IllegalArgumentException.
        Drawable arrow = ((Toolbar) screen.findViewById(R.id.toolbar)).getNavigationIcon();
        Bitmap b = Bitmap.createBitmap(arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        arrow.setBounds(0, 0, b.getWidth(), b.getHeight());
        arrow.draw(new Canvas(b));
        // Pixel (2, 2) is taken as a point the arrow fills, so its colour is the tint.
        return b.getPixel(2, 2);
    }

    /** The colour a bar is filled with; 0 when it is not filled with a plain colour. */
    static int background(View bar) {
        // Gradients, images and a missing background all give 0, which no opaque colour equals.
        Drawable colour = bar.getBackground();
        return colour instanceof ColorDrawable ? ((ColorDrawable) colour).getColor() : 0;
    }

    @Test
    public void commentScreenPagesRefreshesTakesPraiseAndHandsTheStateBack() {
        // This headline is the article with id a3, whose likes are checked on the server below.
        ActivityController<ArticleDetailActivity> detailc = read("Italian exports to China grow in the first quarter");
        View p = page(detailc.get());
        // Tapping the comment box while logged out asks for a login; login finishes it.
        p.findViewById(R.id.comment_tv).performClick();
        login(detailc);
        Host.waitUntil(() -> false);
        p.findViewById(R.id.artical_comment).performClick();
        // Paused as it would be under the comment screen, so the later resume runs as on a device.
        detailc.pause();
        ActivityController<ArticleCommentActivity> c = open(detailc.get());
        ArticleCommentActivity comments = c.get();
        View root = comments.getWindow().getDecorView();
        RecyclerView rows = comments.findViewById(R.id.article_comment_list);
        // 11 comments before this test adds one.
        assertTrue(Host.waitUntil(() -> "(11)".equals(text(root, R.id.comment_count))));
        // title and source come with the interaction request, which may answer after the comment list
        assertTrue(Host.waitUntil(() -> "Italian exports to China grow in the first quarter".equals(text(root, R.id.comment_title_tv))));
        // Source name the server gives this article.
        assertEquals("GoingNews", text(root, R.id.comment_source));
        // the eleventh comment comes with the second page, when the list reaches its end
        assertTrue(Host.waitUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return find(rows, "Export note 11: good figures for our region.") != null;
        }));

        // Read from the screen, not assumed, since earlier tests may have praised a3 already.
        String likes = text(root, R.id.artical_praise_num);
        comments.findViewById(R.id.artical_praise).performClick();
        assertTrue(toast(comments.getString(R.string.praise_success)));
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(root, R.id.artical_praise_num));
        // The server's count must match the screen's; for example 7 shown before the tap means 8
        // on both after it.
        assertEquals(Integer.parseInt(likes) + 1, server.likeNum("a3"));

        comments.findViewById(R.id.comment_tv).performClick();
        ((EditText) comments.findViewById(R.id.comment_list_send_edit)).setText("Good for Prato too");
        comments.findViewById(R.id.comment_list_send).performClick();
        assertTrue(toast(comments.getString(R.string.comment_success)));
        // Reloading the list from the server picks up the new comment.
        comments.onRefresh();
        // 11 comments plus the new one.
        assertTrue(Host.waitUntil(() -> "(12)".equals(text(root, R.id.comment_count))));
        // The new comment is expected at the top, so scroll back there before searching.
        rows.scrollToPosition(0);
        assertTrue(Host.waitUntil(() -> Host.texts(rows).contains("Good for Prato too")));

        // back returns the praise to the article page
        shadowOf(comments).clickMenuItem(android.R.id.home);
        assertTrue(comments.isFinishing());
        // The request that opened the comment screen is reused to hand its result back.
        Intent asked = shadowOf(detailc.get()).getNextStartedActivityForResult().intent;
        shadowOf(detailc.get()).receiveResult(asked, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        detailc.resume();
        // The page shows the praise given on the comment screen.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(page(detailc.get()), R.id.artical_praise_num));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareOffersLinkAndQrCardAndReportsASuccessfulShare() throws Exception {
        ArticleDetailActivity detail = read(A1).get();
        page(detail).findViewById(R.id.iv_share).performClick();
        // Host gives the share screen the article started.
        ShareDialogActivity share = Host.follow(detail);
        assertNotNull(share);
        View root = share.getWindow().getDecorView();
        // Both share choices and the article's headline are shown.
        assertTrue(Host.texts(root).containsAll(List.of("Link", "Card", A1)));
        // the card (cover, title and QR code of the share page) is composed once the cover is loaded
        View card = share.findViewById(R.id.shareCard);
        // The card only becomes visible once it has been composed.
        assertTrue(Host.waitUntil(() -> card.getVisibility() == View.VISIBLE));
        // The card must be an ImageView holding a BitmapDrawable; any other drawable throws
        // ClassCastException here.
        android.graphics.Bitmap bmp = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) card).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // Copies all pixels, row by row, into an ARGB array for ZXing.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        java.util.Map<com.google.zxing.DecodeHintType, Object> hints = java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, true);
        // ZXing binarizes the card and decodes the QR code in it; TRY_HARDER spends more time to
        // find a code that is only part of a larger picture. No code found throws
        // NotFoundException.
        String qr = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))), hints).getText();
        // The QR code holds the server's page URL for a1.
        assertEquals(server.url() + "/page?id=a1", qr);
        // Chooses the card before sharing.
        share.findViewById(R.id.checkShareCard).performClick();

        // without WeChat on the phone nothing is shared
        share.findViewById(R.id.shareWechat).performClick();
        // Without the app's package installed the share is refused with a toast.
        assertTrue(toast(share.getString(R.string.app_not_installed)));
        // The refused share sent no record to the server.
        assertTrue(server.shares().isEmpty());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package with that name is enough for the app to treat it as installed.
        shadowOf(share.getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.shareWechat).performClick();
        assertTrue(toast(share.getString(R.string.share_success)));
        // A share reports itself to the server exactly once.
        assertTrue(Host.waitUntil(() -> server.shares().size() == 1));
        JsonObject sent = server.shares().get(0);
        // The record names the article and the platform label the app sends for this app.
        assertEquals("a1", sent.get("sourcesId").getAsString());
        assertEquals("微信", sent.get("platform").getAsString());
        // the link shared, with the app's &area=…&platform=…, opens the article's page
        java.lang.reflect.Field data = ShareDialogActivity.class.getDeclaredField("sharedData");
        data.setAccessible(true);
        String link = ((com.renvotec.goingnews.mvp.model.entity.share.SharedData) data.get(share)).shareUrl;
        // The shared link ends with the platform parameter the app adds.
        assertTrue(link, link.endsWith("&platform=AndroidWechat"));
        java.net.HttpURLConnection opened = (java.net.HttpURLConnection) new java.net.URL(link).openConnection();
        // The server must answer the shared link with 200.
        assertEquals(200, opened.getResponseCode());
        // The page served at the link holds the article's headline as its h1.
        assertTrue(new String(opened.getInputStream().readAllBytes(), "UTF-8").contains("<h1>" + A1 + "</h1>"));

        // Tapping the card opens it full size in the image viewer, with one image.
        card.performClick();
        ImageDetailActivity image = Host.follow(share);
        assertEquals("1/1", text(image.getWindow().getDecorView(), R.id.image_detail_index));

        // a dashboard without a title still has its card composed
        com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard untitled = (com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard)
                share.getIntent().getSerializableExtra("intent_home_head_sub_dashboard_article");
        // A null title must not stop the card from being composed.
        untitled.setTitle(null);
        ActivityUtils.showShareActivity(detail, untitled);
        // Opens the second share screen started from the article.
        ShareDialogActivity bare = Host.follow(detail);
        assertTrue(Host.waitUntil(() -> bare.findViewById(R.id.shareCard).getVisibility() == View.VISIBLE));
    }

    @Test
    public void listeningStartsTheAudioServiceWithItsNotificationAndFloatMenu() {
        // Every media source reports a 60,000 ms duration and prepares with no delay, so the
        // player can start right away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ArticleDetailActivity detail = read(A1).get();
        // The listen button shows for this article.
        View listen = page(detail).findViewById(R.id.iv_listen);
        assertEquals(View.VISIBLE, listen.getVisibility());
        // the overlay permission is asked first
        ShadowSettings.setCanDrawOverlays(false);
        listen.performClick();
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The audio service must not start before the permission is granted.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        // Coming back with the permission granted starts the service.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(play);
        // The service is started with the play action, the audio URL for a1 and the headline.
        assertEquals("INIT_ACTION_PLAY", play.getAction());
        assertEquals(server.url() + "/audio/a1.mp3", play.getStringExtra("AUDIO_URL"));
        assertEquals(A1, play.getStringExtra("AUDIO_TITLE"));

        Object wm = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        // Counted before the service starts, so the float menu shows as exactly one added window.
        int windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
        // The service is built from the Intent the page sent; flags 0, start id 1.
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        assertTrue(Host.waitUntil(MediaPlayerManager::isPlaying));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The service posts its notification under id 101.
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals(A1, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("music_channel", n.getChannelId());
        // The first action reads Pause, which means the audio is playing.
        assertEquals("Pause", n.actions[0].title.toString());
        assertTrue(GoingNewsApplication.getApplication().getFloatDialog().isPlaying());
        // One more window than before: the float menu shown over other apps.
        assertEquals("float menu over the apps", windows + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
    }

    /** The host has no media session service: this stand-in hands a session the media keys its controller sends, as the system does. */
    static void mediaSessionService() {
        // Replaces the media session manager's service field before any session exists, so the
        // session the audio service creates comes from here. createSession returns a session whose
        // controller turns sendMediaButton into a media button Intent to the session's callback,
        // which is argument 1 of createSession. The key event is argument 1 of sendMediaButton and
        // the package argument 0.
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager.class), "mService", stub(ISessionManager.class, "createSession", s -> {
            ISessionController controller = stub(ISessionController.class, "sendMediaButton", k -> {
                ((ISessionCallback) s[1]).onMediaButtonFromController((String) k[0], 0, 0,
                        new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) k[1]));
                return true;
            });
            return stub(ISession.class, "getController", c -> controller);
        }));
    }

    /**
     * Lets a stubbed method's answer throw checked exceptions; the proxy's handler passes them on
     * to the caller.
     */
    interface Answer {
        Object apply(Object[] args) throws Exception;
    }

    /** The interface answering the one method; the others answer as the host's own stand-ins do. */
    static <T> T stub(Class<T> type, String method, Answer answer) {
        // Methods other than the named one are forwarded to this deep proxy. Matching is by name
        // only, so every overload with that name goes to the answer.
        T others = ReflectionHelpers.createDeepProxy(type);
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, m, a) -> m.getName().equals(method) ? answer.apply(a) : m.invoke(others, a)));
    }

    @Test
    public void notificationPausePausesTheAudioAndItsCancelStopsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Installed before the audio starts, so the service's session takes media keys through it.
        mediaSessionService();
        ArticleDetailActivity detail = read(A1).get();
        // The permission is already held, so the tap starts the service at once.
        ShadowSettings.setCanDrawOverlays(true);
        page(detail).findViewById(R.id.iv_listen).performClick();
        // The service is built from the start the page requested.
        ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, startedService()).create().startCommand(0, 1);
        assertTrue(Host.waitUntil(MediaPlayerManager::isPlaying));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(101);
        // each key goes through the media button receiver, which starts the service with it
        n.actions[0].actionIntent.send();
        service.withIntent(startedService()).startCommand(0, 2);
        assertTrue(Host.waitUntil(() -> !MediaPlayerManager.isPlaying()));
        // cancelled (swiped away): the service stops itself, and the notification and float menu go with it
        n.deleteIntent.send();
        service.withIntent(startedService()).startCommand(0, 3);
        // The service stops itself in answer to that start.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // Destroying the service removes notification 101 and stops the float menu.
        assertNull(shadowOf(nm).getNotification(101));
        assertFalse(GoingNewsApplication.getApplication().getFloatDialog().isPlaying());
    }

    /**
     * Takes the next started service off the application's queue, failing if none is started
     * within the wait.
     */
    static Intent startedService() {
        Intent[] next = new Intent[1];
        assertTrue(Host.waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
        return next[0];
    }

    @Test
    public void pageScriptsOpenImagesAndNestedArticles() throws Exception {
        ArticleDetailActivity detail = read(A1).get();
        WebView web = web(page(detail));
        // The page's JavaScript interfaces are reached through the WebView's shadow; their classes
        // are used by reflection.
        Object images = shadowOf(web).getJavascriptInterface("imagelistener");
        // A tap on an image in the page opens it in the image viewer, which counts one image.
        images.getClass().getMethod("openImage", String.class).invoke(images, server.url() + "/img/a1.png");
        ImageDetailActivity image = Host.follow(detail);
        assertEquals("1/1", text(image.getWindow().getDecorView(), R.id.image_detail_index));

        Object page = shadowOf(web).getJavascriptInterface("android");
        Method articleClick = page.getClass().getMethod("articleClick", String.class);
        // The JSON an in-page link sends: the target article's id and title, the screen to open,
        // and its page URL and body.
        articleClick.invoke(page, "{\"id\":\"a2\",\"title\":\"Milan\",\"intentActivity\":\"articleDetail\","
                + "\"intentExtra\":{\"baseUrl\":\"" + server.url() + "/page?id=a2\",\"body\":{\"id\":\"a2\"}}}");
        // A second article screen opens on top of the first and loads a2's page.
        ArticleDetailActivity nested = ArticleTest.<ArticleDetailActivity>open(detail).get();
        assertTrue(Host.waitUntil(() -> page(nested) != null && shadowOf(web(page(nested))).getLastLoadedUrl() != null));
        assertTrue(shadowOf(web(page(nested))).getLastLoadedUrl().endsWith("/page?id=a2"));

        // The argument is a JSON string, quotes included, holding the URL to open.
        page.getClass().getMethod("webClick", String.class).invoke(page, "\"https://portal.example/notice.html\"");
        // Plain web links open in the article screen too, with the like, collect and comment bar
        // hidden.
        ArticleDetailActivity browser = ArticleTest.<ArticleDetailActivity>open(detail).get();
        assertTrue(Host.waitUntil(() -> page(browser) != null));
        assertEquals("https://portal.example/notice.html", shadowOf(web(page(browser))).getLastLoadedUrl());
        assertEquals(View.GONE, page(browser).findViewById(R.id.social_layout).getVisibility());
    }

    @Test
    public void buriedPointsReportEnterBackgroundForegroundAndLeave() {
        ActivityController<ArticleDetailActivity> detailc = read(A1);
        // Keeps only the server's buried points for a1 and writes each as
        // type:stayDuration:contentType, in the order the server stored them.
        java.util.function.Supplier<List<String>> events = () -> server.buriedPoints().stream()
                .filter(b -> b.has("sources") && "a1".equals(b.get("sources").getAsString()))
                .map(b -> b.get("eventType").getAsString() + ":" + b.get("stayDuration").getAsLong() + ":" + b.get("contentType").getAsString())
                .collect(Collectors.toList());
        // The entry report for this page has a stay of 10 and content type articleDetail.
        assertTrue(Host.waitUntil(() -> events.get().contains("1:10:articleDetail")));
        // Points before this count belong to the entry or to earlier tests and are skipped below.
        int before = events.get().size();
        // another screen of the app on top: nothing is reported
        android.app.ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class);
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // Reports the comment screen as the top task, so the pause looks like another screen of
        // the app opening on top.
        task.topActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), ArticleCommentActivity.class);
        shadowOf(am).setTasks(List.of(task));
        // Pausing and resuming under another screen of the app must report nothing.
        detailc.pause().resume();
        Host.waitUntil(() -> false);
        assertEquals(before, events.get().size());
        // the whole app to the background and back, then leaving the page
        task.topActivity = new android.content.ComponentName("com.android.launcher", "Launcher");
        // With the launcher on top the pause counts as the app going to the background.
        detailc.pause();
        assertTrue(Host.waitUntil(() -> events.get().size() > before));
        detailc.resume();
        // earlier tests of this class leave events of a1 on the server: look only at this test's own
        assertTrue(Host.waitUntil(() -> events.get().stream().skip(before).anyMatch(e -> e.startsWith("3:"))));
        // Tapping the page's toolbar finishes the screen, which counts as leaving the page.
        page(detailc.get()).findViewById(R.id.toolbar).performClick();
        assertTrue(detailc.get().isFinishing());
        assertTrue(Host.waitUntil(() -> events.get().stream().skip(before).anyMatch(e -> e.startsWith("2:"))));
        // The first character is the event type, so types must stay single digits. distinct keeps
        // each type's first occurrence in order.
        List<String> types = events.get().subList(before, events.get().size()).stream().map(e -> e.substring(0, 1)).distinct().collect(Collectors.toList());
        // Each step added its own type, so they must come in the order the steps ran: background,
        // foreground, leave.
        assertEquals(List.of("4", "3", "2"), types);
    }

    @Test
    public void policyAndAboutPagesOpenAsPlainWebPages() {
        ActivityController<ArticleDetailActivity> detailc = read(A1);
        // Logged out, the praise tap opens the login screen, where the policy links are.
        page(detailc.get()).findViewById(R.id.artical_praise).performClick();
        LoginActivity login = Host.follow(detailc.get());
        login.findViewById(R.id.show_user_policy).performClick();
        // The policy opens in the article screen as a plain page.
        ArticleDetailActivity policy = ArticleTest.<ArticleDetailActivity>open(login).get();
        assertTrue(Host.waitUntil(() -> page(policy) != null));
        assertEquals("https://portal.example/zouqmt1/yhxyen.html", shadowOf(web(page(policy))).getLastLoadedUrl());
        // A plain page shows no social bar, and its share button is hidden but keeps its space.
        assertEquals(View.GONE, page(policy).findViewById(R.id.social_layout).getVisibility());
        assertEquals(View.INVISIBLE, page(policy).findViewById(R.id.iv_share).getVisibility());
        login.findViewById(R.id.show_private_policy).performClick();
        ArticleDetailActivity privacy = ArticleTest.<ArticleDetailActivity>open(login).get();
        assertTrue(Host.waitUntil(() -> page(privacy) != null));
        assertEquals("https://portal.example/zouqmt1/yszcen.html", shadowOf(web(page(privacy))).getLastLoadedUrl());

        // lastMain is still the home screen read opened; going through Mine reaches About.
        tap(lastMain, "Mine");
        tap(lastMain, "About");
        ArticleDetailActivity about = ArticleTest.<ArticleDetailActivity>open(lastMain).get();
        assertTrue(Host.waitUntil(() -> page(about) != null));
        assertEquals("https://portal.example/hw1/gywmen.html", shadowOf(web(page(about))).getLastLoadedUrl());
        // The About page shows the law number line.
        assertEquals(View.VISIBLE, page(about).findViewById(R.id.law_num).getVisibility());
    }

    @Test
    public void praiseTickedBeforeTheLoginOfAUserWhoHadPraisedIsTakenBackByTheNextTap() {
        ActivityController<ArticleDetailActivity> firstc = read("Serie A title race tightens after the weekend");
        // Read first, since earlier tests may have praised a6.
        int likes = server.likeNum("a6");
        page(firstc.get()).findViewById(R.id.artical_praise).performClick();
        // The first tap asked for a login; the tap after it praises once.
        login(firstc);
        Host.waitUntil(() -> false);
        page(firstc.get()).findViewById(R.id.artical_praise).performClick();
        assertTrue(Host.waitUntil(() -> String.valueOf(likes + 1).equals(text(page(firstc.get()), R.id.artical_praise_num))));
        // logged out, the page again: praise ticked, then the login of the reader, who has praised it
        UserManager.getInstance().logout();
        // The page is closed and reopened from its own Intent while logged out.
        firstc.pause().stop().destroy();
        ActivityController<ArticleDetailActivity> detailc = open(firstc.get().getIntent());
        assertTrue(Host.waitUntil(() -> page(detailc.get()) != null && !text(page(detailc.get()), R.id.artical_praise_num).isEmpty()));
        android.widget.CompoundButton praise = page(detailc.get()).findViewById(R.id.artical_praise);
        // Ticked while logged out, which asks for a login.
        praise.performClick();
        login(detailc);
        Host.waitUntil(() -> false);
        // This user has already praised a6, so after the login the box stays checked.
        assertTrue(praise.isChecked());
        // One tap takes the praise back, on the screen and on the server.
        praise.performClick();
        assertTrue(Host.waitUntil(() -> String.valueOf(likes).equals(text(page(detailc.get()), R.id.artical_praise_num))));
        assertEquals(likes, server.likeNum("a6"));
    }

    @Test
    public void praiseOfTheCommentScreenIsTakenBackByOneTapOnThePage() {
        // Logged in through the comment box, so the praise taps below go straight to the server.
        ActivityController<ArticleDetailActivity> detailc = readLoggedIn("Venice tests its flood barriers before the spring tides");
        View p = page(detailc.get());
        int likes = server.likeNum("a4");
        p.findViewById(R.id.artical_comment).performClick();
        // Paused as it would be under the comment screen.
        detailc.pause();
        ArticleCommentActivity comments = ArticleTest.<ArticleCommentActivity>open(detailc.get()).get();
        assertTrue(Host.waitUntil(() -> String.valueOf(likes).equals(text(comments.getWindow().getDecorView(), R.id.artical_praise_num))));
        comments.findViewById(R.id.artical_praise).performClick();
        // The comment screen's praise adds one.
        assertTrue(Host.waitUntil(() -> String.valueOf(likes + 1).equals(text(comments.getWindow().getDecorView(), R.id.artical_praise_num))));
        shadowOf(comments).clickMenuItem(android.R.id.home);
        Intent asked = shadowOf(detailc.get()).getNextStartedActivityForResult().intent;
        // The praise state returns to the article page with the result.
        shadowOf(detailc.get()).receiveResult(asked, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        detailc.resume();
        // The page now knows of that praise, so one tap takes it back and the count returns to its
        // value before.
        p.findViewById(R.id.artical_praise).performClick();
        assertTrue(Host.waitUntil(() -> String.valueOf(likes).equals(text(p, R.id.artical_praise_num))));
        assertEquals(likes, server.likeNum("a4"));
    }

    /** Opens an article of the home tab's list and logs in from its page (through the comment box). */
    static ActivityController<ArticleDetailActivity> readLoggedIn(String title) {
        // Tapping the comment box while logged out brings up the login screen; login finishes it.
        ActivityController<ArticleDetailActivity> detailc = read(title);
        page(detailc.get()).findViewById(R.id.comment_tv).performClick();
        login(detailc);
        // Only lets pending requests answer; the result is ignored.
        Host.waitUntil(() -> false);
        return detailc;
    }

    /** Logs in from an article page, closes it and returns to the home tab. */
    static MainActivity homeLoggedIn() {
        // read sets lastMain, which is still running after the article page is destroyed, so the
        // home tab returns logged in.
        readLoggedIn(A1).pause().stop().destroy();
        return lastMain;
    }

    @Test
    public void albumShowsItsPicturesAndTakesPraiseCollectShare() {
        MainActivity main = homeLoggedIn();
        tap(main, "Carnival of Venice in twelve pictures");
        // Albums open from the feed in their own screen.
        Activity album = open(main).get();
        View root = album.getWindow().getDecorView();
        // 18 praises from the server for the album; the pager starts at picture 1 of 3.
        assertTrue(Host.waitUntil(() -> "18".equals(text(root, R.id.praise_num))));
        assertEquals("1/3", text(root, R.id.page_num));
        assertTrue(Host.texts(root).contains("Carnival of Venice in twelve pictures"));
        ViewPager pager = album.findViewById(R.id.banner_layout);
        // Moving one picture on updates the counter to 2/3.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(Host.waitUntil(() -> "2/3".equals(text(root, R.id.page_num))));

        album.findViewById(R.id.iv_praise_bottom).performClick();
        assertTrue(Host.waitUntil(() -> "19".equals(text(root, R.id.praise_num))));
        // Praise goes from 18 to 19 on the screen and on the server.
        assertEquals(19, server.likeNum("al1"));
        album.findViewById(R.id.iv_fav_bottom).performClick();
        // Compares constant states to check that the button now uses the selected collect
        // drawable.
        assertTrue(Host.waitUntil(() -> album.findViewById(R.id.iv_fav_bottom).getBackground().getConstantState()
                == album.getDrawable(R.mipmap.album_collect_select).getConstantState()));
        album.findViewById(R.id.iv_2share_bottom).performClick();
        // The album's title reaches the share screen.
        assertEquals("Carnival of Venice in twelve pictures", shared(album).getTitle());
    }

    /** Logged out, a praise tapped on the screen asks for a login, after which the box shows the server's state again and
     *  one tap praises; on the screen opened again the box starts praised and one tap takes the praise back. */
    static void praiseAfterLoginTakenBackOnReopening(String id, java.util.function.Supplier<ActivityController<Activity>> screen, int box, int num) {
        // Starts logged out so the first praise tap asks for a login.
        UserManager.getInstance().logout();
        int likes = server.likeNum(id);
        ActivityController<Activity> c = screen.get();
        android.widget.CompoundButton praise = c.get().findViewById(box);
        // Waits until the screen shows the server's count, so the screen has loaded.
        assertTrue(Host.waitUntil(() -> String.valueOf(likes).equals(text(c.get().getWindow().getDecorView(), num))));
        praise.performClick();
        login(c);
        // Unchecked after the login: this user has not praised the item, so the server's state
        // wins over the tick made while logged out.
        assertTrue(Host.waitUntil(() -> !praise.isChecked()));
        praise.performClick();
        // A second tap praises once; for example 6 likes before become 7.
        assertTrue(Host.waitUntil(() -> server.likeNum(id) == likes + 1));
        c.pause().stop().destroy();
        // Opens the same Intent again after the screen is destroyed.
        android.widget.CompoundButton again = open(c.get().getIntent()).get().findViewById(box);
        // Reopened, the box starts checked from the server, and one tap takes the praise back to
        // the count before.
        assertTrue(Host.waitUntil(again::isChecked));
        again.performClick();
        assertTrue(Host.waitUntil(() -> server.likeNum(id) == likes));
    }

    /** The feed takes no tap within a second of the last one it took (CommonUtils.handleIntentEvent). */
    static void feedTakesATapAgain() {
        // Waits until more than 1000 ms have passed since the click time the application keeps.
        assertTrue(Host.waitUntil(() -> System.currentTimeMillis() - GoingNewsApplication.getApplication().getClickTimeMillis() > 1000));
    }

    @Test
    public void albumMagazineAndCommentPraiseFollowTheServerAfterLoginAndCanBeTakenBack() {
        // One home screen is used for all three checks below.
        MainActivity main = home();
        praiseAfterLoginTakenBackOnReopening("al2", () -> {
            tap(main, "Spring blossom in the Tuscan hills");
            // The album screen opened from the feed.
            return open(main);
        }, R.id.iv_praise_bottom, R.id.praise_num);
        praiseAfterLoginTakenBackOnReopening("m2", () -> {
            // the February issue comes with the home list's second page
            RecyclerView rv = list(main.getWindow().getDecorView());
            int first = rv.getAdapter().getItemCount();
            assertTrue(Host.waitUntil(() -> {
                // Each pass scrolls to the last row, which asks for the next page, until the count
                // grows past the first page.
                rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                return rv.getAdapter().getItemCount() > first;
            }));
            // The feed must take the next tap, or the issue screen would not open.
            feedTakesATapAgain();
            tap(main, "GoingNews Monthly, February 2025");
            return open(main);
        }, R.id.iv_praise_bottom, R.id.praise_num);
        // The feed must take a tap again before read opens the article.
        feedTakesATapAgain();
        ArticleDetailActivity detail = read("Milan Design Week opens with record visitors").get();
        praiseAfterLoginTakenBackOnReopening("a2", () -> {
            // The comment screen's praise is checked the same way.
            page(detail).findViewById(R.id.artical_comment).performClick();
            return open(detail);
        }, R.id.artical_praise, R.id.artical_praise_num);
    }

    @Test
    public void magazineDownloadsItsPdfAndHandsItToTheViewer() throws Exception {
        // Logged in, so the praise below goes straight to the server.
        MainActivity main = homeLoggedIn();
        tap(main, "GoingNews Monthly, March 2025");
        ActivityController<Activity> magc = open(main);
        Activity mag = magc.get();
        View root = mag.getWindow().getDecorView();
        assertTrue(Host.waitUntil(() -> "GoingNews Monthly, March 2025".equals(text(root, R.id.head_title))));
        // the system's download manager has the PDF named by the magazine's content
        DownloadManager dm = mag.getSystemService(DownloadManager.class);
        org.robolectric.shadows.ShadowDownloadManager sdm = shadowOf(dm);
        // Opening the magazine queues exactly one download.
        assertEquals(1, sdm.getRequestCount());
        android.database.Cursor rows = dm.query(new DownloadManager.Query());
        assertTrue(rows.moveToNext());
        // The first row's id identifies the request queued above.
        long id = rows.getLong(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = sdm.getRequest(id);
        // The request asks for the PDF of magazine m1 on the server.
        assertEquals(server.url() + "/files/m1.pdf", shadowOf(request).getUri().toString());
        java.io.File dest = new java.io.File(shadowOf(request).getDestination().getPath());
        try (java.io.InputStream in = new java.net.URL(shadowOf(request).getUri().toString()).openStream()) {
            // Writes the file where the request said; Files.copy throws if the file already
            // exists.
            java.nio.file.Files.copy(in, dest.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marks the download done and announces it, as the download manager would.
        mag.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // the viewer is handed the download; this host has no downloads provider (nor pdfium's native library) to render it
        assertTrue(Host.waitUntil(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("PDFView").stream()
                .anyMatch(l -> String.valueOf(l.throwable).endsWith("content://downloads/all_downloads/" + id))));

        // Praise goes from 4 to 5 on the screen and on the server.
        assertTrue(Host.waitUntil(() -> "4".equals(text(root, R.id.praise_num))));
        mag.findViewById(R.id.iv_praise_bottom).performClick();
        assertTrue(Host.waitUntil(() -> "5".equals(text(root, R.id.praise_num))));
        assertEquals(5, server.likeNum("m1"));
        // landscape and back
        mag.findViewById(R.id.iv_2share_bottom).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mag.getRequestedOrientation());
        // The device turns to landscape too.
        RuntimeEnvironment.setQualifiers("+land");
        // the screen turns; the language the app put into the screen stays
        android.content.res.Configuration turned = new android.content.res.Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Keeps the screen's own locales, so the configuration change does not reset the language
        // the app set.
        turned.setLocales(mag.getResources().getConfiguration().getLocales());
        magc.configurationChange(turned);
        // In landscape the top bar is hidden.
        assertEquals(View.GONE, mag.findViewById(R.id.bar).getVisibility());
        mag.findViewById(R.id.orientation_back).performClick();
        // The back button asks for portrait again.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mag.getRequestedOrientation());
        mag.findViewById(R.id.iv_share).performClick();
        // The magazine's title reaches the share screen.
        assertEquals("GoingNews Monthly, March 2025", shared(mag).getTitle());
    }
}
