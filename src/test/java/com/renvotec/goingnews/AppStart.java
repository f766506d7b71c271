/*
 * Walks the app from the agreement screen through language choice and the introduction to the main
 * screen and then every bottom tab, against a backend that Host.startBackend launches for the run.
 * Every screen passes through show(), which waits until the screen's texts stop changing, then
 * prints them and saves a numbered picture. The screens counter is the only state kept between
 * calls, so files are numbered in the order the screens appear.
 */
package com.renvotec.goingnews;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.IntroduceActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.SelectLanguageActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * The start command (not a test; `mvn test` skips it): with the backend replacement running, the app starts from its
 * launcher, goes through the first run (agreement, language, introduction) to the main screen and opens each tab,
 * printing what each screen shows and saving a screenshot of each into target/screens/.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Count of pictures taken so far; show() pre-increments it, so the first file gets the number
     * 01.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        // The backend is started before any screen exists, so the app's first requests have a
        // server to reach.
        BackendServer server = Host.startBackend();
        System.out.println("[start] backend replacement at " + server.url());
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show("welcome", welcome);
            welcome.getWindow().getDecorView().findViewById(R.id.ok).performClick();
            String[] perms = {Manifest.permission.WRITE_SETTINGS};
            // The permission is granted on the shadow and the result is handed straight to the
            // activity's own callback, because no system prompt answers here.
            shadowOf(welcome).grantPermissions(perms);
            welcome.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});

            // Host.follow gives the screen that the previous one led to, and the assignment sets
            // its type; here that screen is the language choice.
            SelectLanguageActivity select = Host.follow(welcome);
            show("language", select);
            select.findViewById(R.id.select_lanuage_italian_iv).performClick();

            // The introduction is paged to index 2, its third and last page, where the start
            // button is clicked.
            IntroduceActivity intro = Host.follow(select);
            ((ViewPager) intro.findViewById(R.id.ppt_pager)).setCurrentItem(2);
            show("introduction", intro);
            intro.findViewById(R.id.startMain).performClick();

            MainActivity main = Host.follow(intro);
            // The tab layout exists only once the main screen has built its tabs, so the screen is
            // not shown before then.
            Host.waitUntil(() -> main.findViewById(R.id.main_bottom_tab_layout) != null);
            show("open screen", main);
            // A pop-up message may cover the main screen. If the latest dialog is still showing,
            // its texts are printed and it is closed so the clicks below reach the screen.
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                System.out.println("[start] pop-up: " + Host.texts(popup.getWindow().getDecorView()));
                popup.findViewById(R.id.message_close).performClick();
            }
            main.findViewById(R.id.skip_open_screen).performClick();
            ViewGroup tabs = main.findViewById(R.id.main_bottom_tab_layout);
            // Each tab child holds the clickable view as its own first child, and that view's
            // first text serves as the title. The first tab is the fifth screen shown, so Home
            // gives 05-tab-Home.png.
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View tab = ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
                String title = Host.texts(tab).get(0);
                tab.performClick();
                show("tab " + title, main);
            }
        } finally {
            // Runs whatever the walk does, so the backend never outlives the run.
            server.stop();
        }
    }

    /** Lets the screen settle (requests, images), then prints its texts and saves its picture. */
    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String[] last = {""};
        int[] same = {0};
        // The texts are polled until they settle. same counts equal reads in a row and drops to 0
        // on any change, so the wait ends after twenty reads that each match the read before. The
        // one-element arrays let the lambda keep these counts between polls.
        Host.waitUntil(() -> {
            String now = Host.texts(root).toString();
            same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
            last[0] = now;
            return same[0] >= 20;
        });
        List<String> texts = Host.texts(root);
        // Spaces become dashes and the counter is padded to two digits, so the fourth screen,
        // "open screen", is saved as 04-open-screen.png.
        File png = new File("target/screens", String.format("%02d-%s.png", ++screens, name.replace(' ', '-')));
        Host.screenshot(activity, png);
        System.out.println("[start] " + activity.getClass().getSimpleName() + " (" + name + "): " + texts + " -> " + png);
    }
}
