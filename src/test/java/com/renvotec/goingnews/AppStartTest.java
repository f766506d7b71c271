/*
 * Checks the app's start paths end to end under Robolectric, against one backend that the class
 * starts before its first test and stops after its last. The helpers chain into one path:
 * Host.toLanguageChoice reaches the language screen, a language button is clicked,
 * throughIntroduction pages to the last introduction page and starts the main screen, and tabs()
 * reads the bottom tabs once they are built. Tests that need a failing or altered backend point
 * the goingnews.server system property at an address with no live server, or at a local proxy that
 * edits the start configuration. They restore the property in finally, so later tests reach the
 * live backend.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvotec.goingnews.app.service.UpdateService;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.IntroduceActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.SelectLanguageActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.DynamicBottomTabLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import me.jessyan.art.utils.LanguageKeeper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Tab titles in tab order for Italian and English. tabs() is compared as a whole list, so both
     * the order and the count must match.
     */
    private static final List<String> ITALIAN_TABS = Arrays.asList("Home", "TV", "Cucina", "VIP", "Traduci", "Io");
    private static final List<String> ENGLISH_TABS = Arrays.asList("Home", "TV", "Food", "VIP", "Translate", "Mine");
    /**
     * Shared by every test; besides serving the app, it is asked which push tokens it has
     * received.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Introduction paged to its last page, then started. */
    private static MainActivity throughIntroduction(IntroduceActivity intro) {
        ViewPager pager = intro.findViewById(R.id.ppt_pager);
        // Preconditions: exactly three pages, and the start button hidden until the last page.
        // Index 2 is therefore the last page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, intro.findViewById(R.id.startMain).getVisibility());
        pager.setCurrentItem(2);
        // The button's visibility changes only after the page change is handled, so it is awaited
        // before the click.
        Host.waitUntil(() -> intro.findViewById(R.id.startMain).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.startMain).performClick();
        return Host.follow(intro);
    }

    private static MainActivity firstRun(int languageButton) {
        SelectLanguageActivity select = Host.toLanguageChoice();
        select.findViewById(languageButton).performClick();
        return throughIntroduction(Host.follow(select));
    }

    /** The launcher again, as a returning user. */
    private static MainActivity relaunch() {
        return Host.follow(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
    }

    private static List<String> tabs(MainActivity main) {
        // The layout may exist before its tabs are added from the configuration, so the wait also
        // requires at least one child. If the wait gives up with no layout, null is returned and
        // the caller's assertEquals fails on it instead of throwing.
        Host.waitUntil(() -> main.findViewById(R.id.main_bottom_tab_layout) != null
                && ((DynamicBottomTabLayout) main.findViewById(R.id.main_bottom_tab_layout)).getChildCount() > 0);
        View tabs = main.findViewById(R.id.main_bottom_tab_layout);
        return tabs == null ? null : Host.texts(tabs);
    }

    /** Closes the pop-up message showing the given title, ticking "don't show today" if asked. */
    private static void closePopup(String title, boolean ignoreToday) {
        // Host.dialogWith looks the dialog up by its shown text. The box is set before the close
        // click so its state is in place when the dialog handles the close.
        Dialog popup = Host.dialogWith(title);
        assertNotNull("pop-up message " + title, popup);
        ((CheckBox) popup.findViewById(R.id.message_ignore_today)).setChecked(ignoreToday);
        popup.findViewById(R.id.message_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void firstRunReachesMainScreenWithConfiguredTabsAndSendsPushToken() {
        WelcomeActivity declined = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View agreement = declined.getWindow().getDecorView();
        // Switching the agreement to French must relabel its buttons, checked by their French
        // texts below.
        agreement.findViewById(R.id.fre_btn).performClick();
        assertTrue(Host.texts(agreement).containsAll(Arrays.asList("J'accepte", "Pas maintenant")));
        agreement.findViewById(R.id.cancel).performClick();
        // Declining finishes the welcome screen. The language choice that follows is reached
        // through a fresh start.
        assertTrue("cancel ends the app", declined.isFinishing());

        SelectLanguageActivity select = Host.toLanguageChoice();
        assertNotNull("agreement shown again, then language selection", select);
        select.findViewById(R.id.select_lanuage_italian_iv).performClick();
        IntroduceActivity intro = Host.follow(select);
        assertNotNull("introduction on first run", intro);
        MainActivity main = throughIntroduction(intro);
        assertEquals(ITALIAN_TABS, tabs(main));

        // The token comes from the application's push registration. Sending it to the backend
        // happens after the main screen opens, so the check waits for it instead of looking once.
        String token = GoingNewsApplication.getApplication().getUmengDeviceToken();
        assertNotNull("registered with the push service", token);
        assertTrue(Host.waitUntil(() -> server.pushTokens().stream().anyMatch(t -> token.equals(t.get("pushToken").getAsString()))));
        // The search is repeated because the lambda above keeps no result. The record found must
        // carry the language chosen on the first run.
        JsonObject stored = server.pushTokens().stream().filter(t -> token.equals(t.get("pushToken").getAsString())).findFirst().get();
        assertEquals("Italian", stored.get("language").getAsString());
        assertEquals("android", stored.get("platform").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agreementShowsEveryControlInEachLanguage() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View agreement = welcome.getWindow().getDecorView();
        int[] languages = {R.id.ita_btn, R.id.eng_btn, R.id.cn_btn, R.id.fre_btn};
        for (int language : languages) {
            agreement.findViewById(language).performClick();
            // A wait whose condition already holds, used so pending relayout after the language
            // click runs before anything is measured.
            Host.waitUntil(() -> true);
            assertShowsWhole(agreement, R.id.ita_btn, R.id.eng_btn, R.id.cn_btn, R.id.fre_btn, R.id.law_title,
                    R.id.show_user_policy, R.id.show_private_policy, R.id.cancel, R.id.ok);
        }
    }

    /**
     * A control passes only when its on-screen rectangle has its full size. For example, a 200 by
     * 48 button with 10 pixels cut off at an edge shows as 190 wide and fails; a control not shown
     * at all makes getGlobalVisibleRect return false.
     */
    static void assertShowsWhole(View root, int... ids) {
        for (int id : ids) {
            View control = root.findViewById(id);
            Rect shown = new Rect();
            assertTrue(Host.texts(control) + " shows whole", control.getGlobalVisibleRect(shown)
                    && shown.width() == control.getWidth() && shown.height() == control.getHeight());
        }
    }

    @Test
    public void agreementOpensInTheLanguageItMarks() {
        View agreement = Robolectric.buildActivity(WelcomeActivity.class).setup().get().getWindow().getDecorView();
        // With nothing chosen yet, the agreement starts on Italian, with the Italian title.
        assertTrue(((RadioButton) agreement.findViewById(R.id.ita_btn)).isChecked());
        assertEquals("Termini d'uso e Informativa sulla privacy", ((TextView) agreement.findViewById(R.id.law_title)).getText().toString());
    }

    @Test
    public void chosenLanguageFetchesItsConfigurationAndIsKeptOnRelaunch() {
        MainActivity main = firstRun(R.id.select_lanuage_english_iv);
        assertEquals(ENGLISH_TABS, tabs(main));
        // The stored choice alone must bring back English tabs on the next start, with no language
        // screen in between.
        MainActivity again = relaunch();
        assertNotNull("a returning user goes straight to the main screen", again);
        assertEquals(ENGLISH_TABS, tabs(again));
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity main = firstRun(R.id.select_lanuage_italian_iv);
        DynamicBottomTabLayout tabs = main.findViewById(R.id.main_bottom_tab_layout);
        List<String> shown = new ArrayList<>();
        // Each click is followed by a wait until a visible fragment in the main container is one
        // not yet recorded. The previous tab's fragment can still be visible right after the
        // click, and the inner loop keeps the last visible match.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((android.view.ViewGroup) tabs.getChildAt(i)).getChildAt(0).performClick();
            String[] now = {null};
            Host.waitUntil(() -> {
                now[0] = null;
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f.isVisible() && f.getId() == R.id.main_fragment_container) {
                        now[0] = f.getClass().getSimpleName();
                    }
                }
                return now[0] != null && !shown.contains(now[0]);
            });
            shown.add(now[0]);
        }
        // The recorded order follows the tab order, so the third tab (Cucina / Food) is expected
        // to open SingleDashboardFragment.
        assertEquals(Arrays.asList("HomeFragment", "HomeTVFragment", "SingleDashboardFragment", "VipFragment",
                "TranslateFragment", "MineFragment"), shown);
    }

    @Test
    public void loadFailureShowsRetryViewThenCachedConfiguration() throws Exception {
        String live = System.getProperty("goingnews.server");
        // Port 0 asks the system for a free port. The socket closes when this block ends, so the
        // address then has no listener and the app's first load fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("goingnews.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            SelectLanguageActivity select = Host.toLanguageChoice();
            select.findViewById(R.id.select_lanuage_italian_iv).performClick();
            View fail = select.findViewById(R.id.loadfail_layout);
            // On a first run nothing is cached, so the failure has to show the load-fail view
            // rather than a screen.
            assertTrue("nothing cached yet: load-fail view", Host.waitUntil(() -> fail.getVisibility() == View.VISIBLE));
            // The live address is restored before the retry click, so the retry loads and caches
            // the configuration.
            System.setProperty("goingnews.server", live);
            fail.performClick();
            MainActivity main = throughIntroduction(Host.follow(select));
            assertEquals(ITALIAN_TABS, tabs(main));
            // The earlier failure leaves its network error dialog, which is still found on the
            // main screen.
            assertNotNull("one-shot network error dialog", Host.dialogWith(main.getString(R.string.network_error)));

            // The backend address is moved away from the live server again, so this start can only
            // use what the retry cached.
            System.setProperty("goingnews.server", "http://127.0.0.1:1");
            MainActivity cached = relaunch();
            assertNotNull("backend down: the cached configuration opens the main screen", cached);
            assertEquals(ITALIAN_TABS, tabs(cached));
        } finally {
            // Runs even when an assertion fails, so later tests are not left with a dead backend
            // address.
            System.setProperty("goingnews.server", live);
        }
    }

    /**
     * A long release note, used to test that the update dialog's layout holds long content.
     */
    private static final String RELEASE_NOTE = "Tide alerts for Venice and Chioggia, sent to your phone as soon as the sirens sound"
            + "|Live TV keeps playing in a small window while you read the news of the day"
            + "|Offline reading downloads whole sections over Wi-Fi before you leave home";

    /** The backend, with an update offered in the start configuration (a long release note) as after a new release. */
    private static HttpServer offeringUpdateAtStart(String backend) throws Exception {
        HttpClient client = HttpClient.newHttpClient();
        // Port 0 gives the proxy a free port, which withUpdateOffered reads back.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            // Closing the exchange in try-with-resources ends each response, even when forwarding
            // throws.
            try (exchange) {
                // The request is forwarded with the same path, query, method and body. Only the
                // four headers listed are copied; any other header is dropped.
                HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(backend + exchange.getRequestURI()))
                        .method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(exchange.getRequestBody().readAllBytes()));
                for (String header : new String[]{"language", "location", "Authorization", "Content-Type"}) {
                    if (exchange.getRequestHeaders().getFirst(header) != null) request.header(header, exchange.getRequestHeaders().getFirst(header));
                }
                String body = client.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
                // Only the start configuration is changed: data.updateInfo gets an apkUrl on the
                // backend and the long note, so an update is offered at start. Every reply goes
                // back with status 200 and only the body, whatever the backend answered.
                if (exchange.getRequestURI().getPath().endsWith("/getBaseFrame")) {
                    JsonObject frame = JsonParser.parseString(body).getAsJsonObject();
                    frame.getAsJsonObject("data").getAsJsonObject("updateInfo").addProperty("apkUrl", backend + "/files/GoingNews-2.2.apk");
                    frame.getAsJsonObject("data").getAsJsonObject("updateInfo").addProperty("content", RELEASE_NOTE);
                    body = frame.toString();
                }
                // The length sent is the UTF-8 byte count, not the string length, so non-ASCII
                // text in a body still matches its declared length.
                byte[] out = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so an interrupted send is wrapped in
                // one.
                throw new java.io.IOException(e);
            }
        });
        proxy.start();
        return proxy;
    }

    /**
     * Like Runnable, but its body may throw checked exceptions, which withUpdateOffered passes on.
     */
    private interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with an update offered at start. */
    private static void withUpdateOffered(Steps steps) throws Exception {
        String live = System.getProperty("goingnews.server");
        HttpServer offer = offeringUpdateAtStart(live);
        // The app's backend address is pointed at the proxy for the duration of the steps. The
        // finally block puts the live address back and stops the proxy at once.
        System.setProperty("goingnews.server", "http://127.0.0.1:" + offer.getAddress().getPort());
        try {
            steps.run();
        } finally {
            System.setProperty("goingnews.server", live);
            offer.stop(0);
        }
    }

    /** The first run in Italian: the language choice's update dialog, checked, then "Later", up to the main screen. */
    private static void firstRunPastUpdate(Consumer<Dialog> check) {
        firstRunPastUpdate(R.id.select_lanuage_italian_iv, Locale.ITALIAN, check);
    }

    /** The first run in the chosen language: its update dialog, found by that language's "Later", checked, then "Later". */
    private static void firstRunPastUpdate(int languageButton, Locale language, Consumer<Dialog> check) {
        SelectLanguageActivity select = Host.toLanguageChoice();
        select.findViewById(languageButton).performClick();
        // A context in the chosen locale gives the texts expected in that language, whatever
        // locale the app's own resources hold at this moment.
        Configuration chosen = new Configuration();
        chosen.setLocale(language);
        Context texts = select.createConfigurationContext(chosen);
        // The dialog is found by its "Later" text in the chosen language, so finding it also
        // proves the dialog uses that language.
        Dialog update = Host.dialogWith(texts.getString(R.string.not_upgrade));
        assertNotNull("update offered in " + language, update);
        String shown = String.join("\n", Host.texts(update.getWindow().getDecorView()));
        // Each of the three messages must appear in the joined dialog texts; the failure message
        // prints everything shown.
        for (int text : new int[]{R.string.Install_msg, R.string.no_prompt, R.string.version_upgrde}) {
            assertTrue(language + ": " + shown, shown.contains(texts.getString(text)));
        }
        check.accept(update);
        // textView1 is the "Later" button, which lets the first run go on to the introduction.
        update.findViewById(R.id.textView1).performClick();
        assertNotNull(throughIntroduction(Host.follow(select)));
    }

    @Test
    public void startGoesOnWhenNoUpdateDialogShows() throws Exception {
        withUpdateOffered(() -> {
            // Ticks "no prompt" before "Later". The relaunch below must then reach the main
            // screen, with no update dialog holding the start.
            firstRunPastUpdate(update -> ((CheckBox) update.findViewById(R.id.checkBox)).setChecked(true));
            assertNotNull("after \"no prompt\" the next start goes on to the main screen", relaunch());
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateDialogShowsItsButtonsInEachLanguage() throws Exception {
        int[] controls = {R.id.content, R.id.checkBox, R.id.textView1, R.id.textView2};
        withUpdateOffered(() -> {
            int[] buttons = {R.id.select_lanuage_italian_iv, R.id.select_lanuage_english_iv, R.id.select_lanuage_chinese_iv, R.id.select_lanuage_french_iv};
            Locale[] languages = {Locale.ITALIAN, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.FRENCH};
            for (int i = 0; i < buttons.length; i++) {
                // each a first run on a phone in English: nothing stored, the device's language in the resources
                for (String file : new String[]{"language_setting", "goingnews_config"}) {
                    // commit() writes synchronously, so both preference files are empty before the
                    // next run starts.
                    RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
                }
                RuntimeEnvironment.setQualifiers("en");
                Locale.setDefault(Locale.ENGLISH);
                firstRunPastUpdate(buttons[i], languages[i], update -> assertShowsWhole(update.getWindow().getDecorView(), controls));
            }
            // Stored language ids are set directly, and for each one a fresh splash screen shows
            // the update dialog in that language.
            for (String language : new String[]{"1", "2", "3", "5"}) {
                LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), language);
                WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
                // Found through the splash's own resources, which follow the stored language.
                Dialog update = Host.dialogWith(splash.getString(R.string.not_upgrade));
                assertShowsWhole(update.getWindow().getDecorView(), controls);
                // With the checkbox hidden, the remaining controls must still show whole after
                // relayout.
                update.findViewById(R.id.checkBox).setVisibility(View.GONE);
                Host.waitUntil(() -> true);
                assertShowsWhole(update.getWindow().getDecorView(), R.id.content, R.id.textView1, R.id.textView2);
                // Closed with "Later" so the next loop pass finds the new splash's dialog, not
                // this one.
                update.findViewById(R.id.textView1).performClick();
            }
        });
    }

    @Test
    public void leavingTheSplashWhileTheUpdateDialogShowsGoesOn() throws Exception {
        withUpdateOffered(() -> {
            firstRunPastUpdate(update -> { });
            ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
            Dialog update = Host.dialogWith(splash.get().getString(R.string.not_upgrade));
            // Pausing the splash while its dialog shows must dismiss the dialog and still let the
            // start reach the next screen.
            splash.pause();
            Host.waitUntil(() -> true);
            assertFalse(update.isShowing());
            assertNotNull("the start goes on", Host.follow(splash.get()));
        });
    }

    @Test
    public void storedLanguageShowsFromTheFirstScreenOfALaterStart() throws Exception {
        withUpdateOffered(() -> {
            firstRunPastUpdate(update -> { });
            // a later start runs in a new process: its resources hold the device's language (English)
            RuntimeEnvironment.setQualifiers("en");
            Locale.setDefault(Locale.ENGLISH);
            WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // Found by its Italian "Later" text even though the resources were set to English, so
            // the stored language is applied before this first screen.
            Dialog update = Host.dialogWith("Aggiorna ora");
            assertNotNull("the splash's update dialog in Italian", update);
            update.findViewById(R.id.textView1).performClick();
            MainActivity main = Host.follow(splash);
            closePopup("Welcome to GoingNews", false);
            // Both the main screen and the application's own strings must now be Italian.
            assertTrue(Host.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Cerca", "Scansiona")));
            assertEquals("and the app's own messages", "Più tardi", RuntimeEnvironment.getApplication().getString(R.string.not_upgrade));
        });
    }

    @Test
    public void popUpMessageShownOnceAndDontShowTodayKept() {
        firstRun(R.id.select_lanuage_italian_iv);
        closePopup("Welcome to GoingNews", false);
        // The second start shows the next message; ticking "don't show today" there must hold it
        // back on the third start.
        relaunch();
        closePopup("New: live TV", true);
        assertNull("a seen message is not shown again", Host.dialogWith("Welcome to GoingNews"));
        MainActivity third = relaunch();
        // A condition that never holds, so the full wait passes and any late pop-up has time to
        // appear before the check.
        Host.waitUntil(() -> false);
        // a screen of an earlier test may still take a late reply: only this screen's dialogs count
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog counts only if it still shows and its context wraps the third main screen.
            assertFalse("after \"don't show today\" an unseen message waits",
                    d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == third);
        }
    }

    @Test
    public void updateDownloadsThePackageWithProgressAndHandsItToTheInstaller() throws Exception {
        MainActivity main = firstRun(R.id.select_lanuage_italian_iv);
        closePopup("Welcome to GoingNews", false);
        Application app = RuntimeEnvironment.getApplication();
        // The install and storage permissions are granted first, so the update can get as far as
        // the installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DynamicBottomTabLayout tabs = main.findViewById(R.id.main_bottom_tab_layout);
        ((android.view.ViewGroup) tabs.getChildAt(5)).getChildAt(0).performClick();
        // The sixth tab, index 5, holds the settings row for updates, which appears only after
        // that tab opens.
        Host.waitUntil(() -> main.findViewById(R.id.setting_update_rl) != null);
        main.findViewById(R.id.setting_update_rl).performClick();
        // Found by the release note the backend sends, so this is the backend's update offer;
        // textView2 accepts it.
        Dialog offer = Host.dialogWith("New TV channels\nFaster start-up\nBug fixes");
        assertNotNull("update offered", offer);
        offer.findViewById(R.id.textView2).performClick();

        // The download service is only recorded as started, so the test builds it with that same
        // intent and runs one start command.
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getStringExtra("apkUrl").endsWith("/files/GoingNews-2.2.apk"));
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Intent[] installer = new Intent[1];
        // The assignment inside the lambda keeps the installer intent once it appears.
        assertTrue(Host.waitUntil(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null));
        // finished screens are not destroyed under Robolectric and still hear the events; the last dialog is the one kept
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(d -> Host.texts(d.getWindow().getDecorView()).contains("Download in corso…")).reduce((a, b) -> b).orElse(null);
        assertEquals("progress dialog shown on the main screen", main, ((ContextWrapper) progress.getContext()).getBaseContext());
        assertTrue("and closed when done", Host.waitUntil(() -> !progress.isShowing()));
        List<String> texts = Host.texts(progress.getWindow().getDecorView());
        // The last text of the progress dialog is its percentage; for example "95%" parses to 95,
        // and at least 90 must have been reached.
        int percent = Integer.parseInt(texts.get(texts.size() - 1).replace("%", ""));
        assertTrue("progress followed to " + percent + "%", percent >= 90);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals("com.renvotec.goingnews.file_provider", installer[0].getData().getAuthority());
        File apk = new File(GoingNewsApplication.getApplication().getFileFolder(), installer[0].getData().getLastPathSegment());
        // An APK is a ZIP archive, so its first two bytes read "PK"; ISO-8859-1 turns each byte
        // into exactly one character.
        byte[] head = Arrays.copyOf(Files.readAllBytes(apk.toPath()), 2);
        assertEquals("PK", new String(head, "ISO-8859-1"));
    }

    @Test
    public void languageSwitchRelaunchesMainWithTheNewConfiguration() {
        MainActivity main = firstRun(R.id.select_lanuage_italian_iv);
        closePopup("Welcome to GoingNews", false);
        Host.waitUntil(() -> main.findViewById(R.id.change_lang_layout) != null);
        main.findViewById(R.id.change_lang_layout).performClick();
        RecyclerView list = Host.dialogWith("English").findViewById(R.id.setting_lang_list);
        // The language list fills in after the dialog opens, so its two rows are awaited before
        // they are read.
        Host.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Italia", "English"), Host.texts(list));
        list.getChildAt(1).performClick();
        // Confirms the switch in the follow-up dialog. The main screen then finishes and a new one
        // starts, carrying the chosen language as an extra.
        Host.dialogWith(main.getString(R.string.switch_language_ask)).findViewById(R.id.textView2).performClick();
        assertTrue(main.isFinishing());
        MainActivity english = Host.follow(main);
        assertEquals("English", english.getIntent().getStringExtra("change_language"));
        assertEquals(ENGLISH_TABS, tabs(english));
        String token = GoingNewsApplication.getApplication().getUmengDeviceToken();
        // After the switch, the push token must be sent again with the new language, so the wait
        // looks for a record that pairs this token with English.
        assertTrue("push token re-sent in the new language", Host.waitUntil(() -> server.pushTokens().stream()
                .anyMatch(t -> token.equals(t.get("pushToken").getAsString()) && "English".equals(t.get("language").getAsString()))));
    }
}
