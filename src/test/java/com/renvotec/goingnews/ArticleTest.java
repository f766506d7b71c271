package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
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
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.renvotec.goingnews.app.login.UserManager;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.GraphicsMode;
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

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private static final String A1 = "Rome opens three new stations on metro line C";
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Screens the test started, closed at its end as the system would (they leave the event bus). */
    private static final List<ActivityController<?>> started = new java.util.ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        started.clear();
    }

    /** A later start of the app (English, logged out) up to the home tab. */
    static MainActivity home() {
        UserManager.getInstance().logout();
        SPUtils.setAppFirstRun(false);
        SPUtils.setWelcomeFirstRun(false);
        LanguageKeeper.setLanguageName(RuntimeEnvironment.getApplication(), "English");
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        started.add(welcome);
        return MainActivity.class.cast(open(welcome.get()).get());
    }

    /** Opens an article of the home tab's list as the user taps it. */
    static ActivityController<ArticleDetailActivity> read(String title) {
        MainActivity main = home();
        tap(main, title);
        ActivityController<ArticleDetailActivity> detail = open(main);
        assertTrue(Host.waitUntil(() -> page(detail.get()) != null && !text(page(detail.get()), R.id.artical_praise_num).isEmpty()));
        return detail;
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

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
        View root = a.getWindow().getDecorView();
        View[] v = new View[1];
        Host.waitUntil(() -> (v[0] = find(root, text)) != null || list(root) != null && list(root).getAdapter().getItemCount() > 0);
        RecyclerView rv = list(root);
        for (int i = 0; v[0] == null && rv != null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Host.waitUntil(() -> !rv.isLayoutRequested());
            v[0] = find(root, text);
        }
        assertNotNull("shown: " + text, v[0]);
        View c = v[0];
        while (c != null && !c.hasOnClickListeners()) c = c.getParent() instanceof View ? (View) c.getParent() : null;
        assertNotNull("clickable: " + text, c);
        c.performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page of the article pager the user sees. */
    static View page(ArticleDetailActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) return f.getView();
        }
        return null;
    }

    /** Starts, as the system would, the activity the given one has started, keeping its controller. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        Intent[] next = new Intent[1];
        Host.waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("started from " + from, next[0]);
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
            started.add(c);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in on the login screen the given one has opened (as reader@example.com) and hands its result back. */
    static void login(ActivityController<? extends Activity> fromc) {
        Activity from = fromc.get();
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        fromc.pause();
        LoginActivity login = Host.follow(from);
        assertNotNull("login screen opened", login);
        ((CheckBox) login.findViewById(R.id.login_law_cb)).setChecked(true);
        ((EditText) login.findViewById(R.id.email_edit)).setText("reader@example.com");
        ((EditText) login.findViewById(R.id.pwd_edit)).setText("reader123");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.waitUntil(login::isFinishing));
        shadowOf(from).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        fromc.resume();
    }

    static boolean toast(String text) {
        return Host.waitUntil(() -> ShadowToast.showedToast(text));
    }

    static WebView web(View page) {
        return page.findViewById(R.id.article_webview);
    }

    @Test
    public void articleFromHomeLoadsItsPageAndTakesPraiseCollectAndComment() {
        ActivityController<ArticleDetailActivity> detailc = read(A1);
        ArticleDetailActivity detail = detailc.get();
        View p = page(detail);
        assertTrue(shadowOf(web(p)).getLastLoadedUrl().endsWith("/page/a1"));
        assertEquals("12", text(p, R.id.artical_praise_num));
        assertEquals("3", text(p, R.id.artical_collect_num));
        // the related articles of its column follow as pages
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter().getCount() > 2);
        pager.setCurrentItem(1);
        assertTrue(Host.waitUntil(() -> page(detail) != p && shadowOf(web(page(detail))).getLastLoadedUrl().contains("/page/")));
        pager.setCurrentItem(0);
        Host.waitUntil(() -> page(detail) == p);

        // praise asks for a login first; after it the praise reaches the server and the count
        p.findViewById(R.id.artical_praise).performClick();
        login(detailc);
        assertTrue(Host.waitUntil(() -> UserManager.getInstance().isLogin()));
        Host.waitUntil(() -> false);
        assertEquals("a login sends no praise of its own", 12, server.likeNum("a1"));
        assertEquals("12", text(p, R.id.artical_praise_num));
        p.findViewById(R.id.artical_praise).performClick();
        assertTrue(toast(detail.getString(R.string.praise_success)));
        assertEquals("13", text(p, R.id.artical_praise_num));
        assertEquals(13, server.likeNum("a1"));
        p.findViewById(R.id.artical_collect).performClick();
        assertTrue(toast(detail.getString(R.string.collect_success)));
        assertEquals("4", text(p, R.id.artical_collect_num));

        // an empty comment is refused, a written one is kept
        p.findViewById(R.id.comment_tv).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.comment_list_send_layout).getVisibility());
        p.findViewById(R.id.comment_list_send).performClick();
        assertTrue(toast(detail.getString(R.string.comment_error)));
        p.findViewById(R.id.comment_tv).performClick();
        ((EditText) p.findViewById(R.id.comment_list_send_edit)).setText("Great news for Rome");
        p.findViewById(R.id.comment_list_send).performClick();
        assertTrue(toast(detail.getString(R.string.comment_success)));
        p.findViewById(R.id.artical_comment).performClick();
        ArticleCommentActivity comments = Host.follow(detail);
        assertTrue(Host.waitUntil(() -> Host.texts(comments.getWindow().getDecorView()).contains("Great news for Rome")));
        assertTrue(Host.texts(comments.getWindow().getDecorView()).containsAll(List.of("(3)", "Reader", "4", "13")));
    }

    @Test
    public void commentScreenPagesRefreshesTakesPraiseAndHandsTheStateBack() {
        ActivityController<ArticleDetailActivity> detailc = read("Italian exports to China grow in the first quarter");
        View p = page(detailc.get());
        p.findViewById(R.id.comment_tv).performClick();
        login(detailc);
        Host.waitUntil(() -> false);
        p.findViewById(R.id.artical_comment).performClick();
        detailc.pause();
        ActivityController<ArticleCommentActivity> c = open(detailc.get());
        ArticleCommentActivity comments = c.get();
        View root = comments.getWindow().getDecorView();
        RecyclerView rows = comments.findViewById(R.id.article_comment_list);
        assertTrue(Host.waitUntil(() -> "(11)".equals(text(root, R.id.comment_count))));
        assertEquals("Italian exports to China grow in the first quarter", text(root, R.id.comment_title_tv));
        assertEquals("GoingNews", text(root, R.id.comment_source));
        // the eleventh comment comes with the second page, when the list reaches its end
        assertTrue(Host.waitUntil(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return find(rows, "Export note 11: good figures for our region.") != null;
        }));

        String likes = text(root, R.id.artical_praise_num);
        comments.findViewById(R.id.artical_praise).performClick();
        assertTrue(toast(comments.getString(R.string.praise_success)));
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(root, R.id.artical_praise_num));
        assertEquals(Integer.parseInt(likes) + 1, server.likeNum("a3"));

        comments.findViewById(R.id.comment_tv).performClick();
        ((EditText) comments.findViewById(R.id.comment_list_send_edit)).setText("Good for Prato too");
        comments.findViewById(R.id.comment_list_send).performClick();
        assertTrue(toast(comments.getString(R.string.comment_success)));
        comments.onRefresh();
        assertTrue(Host.waitUntil(() -> "(12)".equals(text(root, R.id.comment_count))));
        rows.scrollToPosition(0);
        assertTrue(Host.waitUntil(() -> Host.texts(rows).contains("Good for Prato too")));

        // back returns the praise to the article page
        shadowOf(comments).clickMenuItem(android.R.id.home);
        assertTrue(comments.isFinishing());
        Intent asked = shadowOf(detailc.get()).getNextStartedActivityForResult().intent;
        shadowOf(detailc.get()).receiveResult(asked, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        detailc.resume();
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(page(detailc.get()), R.id.artical_praise_num));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareOffersLinkAndQrCardAndReportsASuccessfulShare() throws Exception {
        ArticleDetailActivity detail = read(A1).get();
        page(detail).findViewById(R.id.iv_share).performClick();
        ShareDialogActivity share = Host.follow(detail);
        assertNotNull(share);
        View root = share.getWindow().getDecorView();
        assertTrue(Host.texts(root).containsAll(List.of("Link", "Card", A1)));
        // the card (cover, title and QR code of the share page) is composed once the cover is loaded
        View card = share.findViewById(R.id.shareCard);
        assertTrue(Host.waitUntil(() -> card.getVisibility() == View.VISIBLE));
        android.graphics.Bitmap bmp = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) card).getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        java.util.Map<com.google.zxing.DecodeHintType, Object> hints = java.util.Map.of(com.google.zxing.DecodeHintType.TRY_HARDER, true);
        String qr = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px))), hints).getText();
        assertEquals(server.url() + "/page/a1", qr);
        share.findViewById(R.id.checkShareCard).performClick();

        // without WeChat on the phone nothing is shared
        share.findViewById(R.id.shareWechat).performClick();
        assertTrue(toast(share.getString(R.string.app_not_installed)));
        assertTrue(server.shares().isEmpty());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.shareWechat).performClick();
        assertTrue(toast(share.getString(R.string.share_success)));
        assertTrue(Host.waitUntil(() -> server.shares().size() == 1));
        JsonObject sent = server.shares().get(0);
        assertEquals("a1", sent.get("sourcesId").getAsString());
        assertEquals("微信", sent.get("platform").getAsString());

        card.performClick();
        ImageDetailActivity image = Host.follow(share);
        assertEquals("1/1", text(image.getWindow().getDecorView(), R.id.image_detail_index));
    }

    @Test
    public void listeningStartsTheAudioServiceWithItsNotificationAndFloatMenu() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ArticleDetailActivity detail = read(A1).get();
        View listen = page(detail).findViewById(R.id.iv_listen);
        assertEquals(View.VISIBLE, listen.getVisibility());
        // the overlay permission is asked first
        ShadowSettings.setCanDrawOverlays(false);
        listen.performClick();
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, null);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(play);
        assertEquals("INIT_ACTION_PLAY", play.getAction());
        assertEquals(server.url() + "/audio/a1.mp3", play.getStringExtra("AUDIO_URL"));
        assertEquals(A1, play.getStringExtra("AUDIO_TITLE"));

        Object wm = RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        int windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
        Robolectric.buildService(MusicService.class, play).create().startCommand(0, 1);
        assertTrue(Host.waitUntil(MediaPlayerManager::isPlaying));
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals(A1, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("music_channel", n.getChannelId());
        assertEquals("Pause", n.actions[0].title.toString());
        assertTrue(GoingNewsApplication.getApplication().getFloatDialog().isPlaying());
        assertEquals("float menu over the apps", windows + 1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
    }
}
