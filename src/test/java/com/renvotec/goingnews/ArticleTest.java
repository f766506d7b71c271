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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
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

    /** A later start of the app (English, logged out) up to the home tab. */
    static MainActivity home() {
        UserManager.getInstance().logout();
        SPUtils.setAppFirstRun(false);
        SPUtils.setWelcomeFirstRun(false);
        LanguageKeeper.setLanguageName(RuntimeEnvironment.getApplication(), "English");
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "3");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        MainActivity main = Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertNotNull(main);
        return main;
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
            return Robolectric.buildActivity((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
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
}
