package com.renvotec.goingnews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.IntroduceActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.SelectLanguageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.BackendServer;

/** The host's part in tests and the start command: the backend replacement, the main looper, started activities. */
public final class Host {
    private Host() {
    }

    /** Starts the backend replacement on a free port and points the app's requests at it. */
    public static BackendServer startBackend() {
        forgetScreensOfEarlierTests();
        BackendServer server = BackendServer.start(0);
        System.setProperty("goingnews.server", server.url());
        ShadowMediaPlayer.setMediaInfoProvider(DataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return server;
    }

    /** The event bus is one per process: screens that earlier test classes left open must not receive this class's events. */
    private static void forgetScreensOfEarlierTests() {
        if (Looper.getMainLooper() == null) { // no app has run yet in this process
            return;
        }
        try {
            java.lang.reflect.Field f = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions");
            f.setAccessible(true);
            ((List<?>) f.get(org.simple.eventbus.EventBus.getDefault())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher's first run up to language selection: agree to the terms, answer the permission request. */
    public static SelectLanguageActivity toLanguageChoice() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.getWindow().getDecorView().findViewById(R.id.ok).performClick();
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        shadowOf(welcome).grantPermissions(perms);
        welcome.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        return follow(welcome);
    }

    /** The launcher's first run in Italian, through the introduction, to the main screen with its tabs and header. */
    public static MainActivity firstRunToMain() {
        SelectLanguageActivity select = toLanguageChoice();
        select.findViewById(R.id.select_lanuage_italian_iv).performClick();
        IntroduceActivity intro = follow(select);
        ((ViewPager) intro.findViewById(R.id.ppt_pager)).setCurrentItem(2);
        waitUntil(() -> intro.findViewById(R.id.startMain).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.startMain).performClick();
        MainActivity main = follow(intro);
        ViewGroup tabs = main.findViewById(R.id.main_bottom_tab_layout);
        assertTrue(waitUntil(() -> tabs.getChildCount() == 6 && main.findViewById(R.id.search) != null));
        return main;
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    public static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The showing dialog whose texts hold the given text, waited for; null if none shows it. */
    public static Dialog dialogWith(String text) {
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Steps of a test that may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps and gives what reached this thread's uncaught-exception handler meanwhile, or null. */
    public static Throwable crashDuring(Steps steps) throws Exception {
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler system = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            steps.run();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(system);
        }
        return crash[0];
    }

    /** Starts, as the system would, the next activity that the given one starts (waiting for it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                // the system's permission dialog is answered by the caller, not started
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        if (next[0] == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees on screen. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Logs in on the login screen with the seeded reader account, as a user types it (agreement ticked). */
    public static void logInAsReader(Activity login) {
        ((android.widget.CheckBox) login.findViewById(R.id.login_law_cb)).setChecked(true);
        ((TextView) login.findViewById(R.id.email_edit)).setText("reader@example.com");
        ((TextView) login.findViewById(R.id.pwd_edit)).setText("reader123");
        login.findViewById(R.id.login_btn).performClick();
        if (!waitUntil(() -> com.renvotec.goingnews.app.login.UserManager.getInstance().isLogin() && login.isFinishing())) {
            throw new AssertionError("logged in as the seeded reader");
        }
    }

    /** Saves what the activity's window shows as a PNG. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Closes screens as the system does when they are left for good (pause, stop, destroy), so that no screen
     *  stays subscribed to the app's event bus for the next test. */
    public static void close(Activity... screens) {
        android.app.Instrumentation system = new android.app.Instrumentation();
        for (Activity a : screens) {
            system.callActivityOnPause(a);
            system.callActivityOnStop(a);
            system.callActivityOnDestroy(a);
        }
    }
}
