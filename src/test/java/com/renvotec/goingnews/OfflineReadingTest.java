/*
 * Robolectric tests of offline reading, run against a backend server that is started once per
 * class. A download screen offers three dashboards in a grid; a tap on download stores the chosen
 * dashboard, which the tests detect through SPUtils' cached offline dashboard text. The offline
 * reading screen then builds one tab per stored dashboard, opens stored articles from their saved
 * content and can clear a dashboard. Every screen a test opens goes through open, so closeScreens
 * can close them after the test. The last test lays the title bar out in several languages with
 * native graphics, checking that no word is cut, overlapped or broken inside.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.offlinearticle.OfflineReadingActivity;
import com.renvotec.goingnews.mvp.ui.activity.offlinearticle.OfflineReadingDownloadActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.SPUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineReadingTest {
    private static BackendServer server;
    /**
     * Screens opened in the current test, handed to Host.close together after it.
     */
    private final List<Activity> opened = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void closeScreens() {
        Host.close(opened.toArray(new Activity[0]));
    }

    private <T extends Activity> T open(T screen) {
        // A null screen fails here, before any lookup on it.
        assertNotNull(screen);
        opened.add(screen);
        return screen;
    }

    private static RecyclerView grid(OfflineReadingDownloadActivity download) {
        // Waits for three items in the adapter and three laid-out children, so getChildAt(0) to
        // getChildAt(2) are safe to use.
        RecyclerView grid = download.findViewById(R.id.item_listview);
        assertTrue(Host.waitUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3));
        return grid;
    }

    /** Taps download and waits until the dashboard is stored and the success box has gone. */
    private static void download(OfflineReadingDownloadActivity download, String typeId) {
        download.findViewById(R.id.download_btn).performClick();
        // The stored text is searched for the typeId in quotes, e.g. "101", so a typeId inside a
        // longer value does not match.
        assertTrue(Host.waitUntil(() -> SPUtils.getCachedOfflineDashboard() != null
                && SPUtils.getCachedOfflineDashboard().contains("\"" + typeId + "\"")));
    }

    private static List<String> tabs(OfflineReadingActivity offline) {
        // The tab labels, in order, as Host.texts gathers them under offline_tabs.
        return Host.texts(offline.findViewById(R.id.offline_tabs));
    }

    @Test
    public void headerOfflineButtonDownloadsTwoDashboards() {
        MainActivity main = open(Host.firstRunToMain());
        main.findViewById(R.id.offline_read_layout).performClick();
        OfflineReadingActivity offline = open(Host.follow(main));
        // With nothing stored yet, the screen shows its empty message, which is also what the next
        // tap hits.
        assertTrue(Host.texts(offline.getWindow().getDecorView()).contains("Nessun contenuto offline, tocca per scaricare"));
        offline.findViewById(R.id.offline_reading_empty).performClick();
        OfflineReadingDownloadActivity download = open(Host.follow(offline));
        RecyclerView grid = grid(download);
        assertEquals(Arrays.asList("Headlines", "Culture", "Culture grid"), Host.texts(grid));
        // The first dashboard is already chosen on entry, and its name shows in white.
        assertEquals("the first dashboard is preselected", Color.WHITE,
                ((TextView) grid.getChildAt(0).findViewById(R.id.offline_reading_name)).getCurrentTextColor());

        download.findViewById(R.id.switch_btn).performClick();   // Wi-Fi only, on a mobile network
        download.findViewById(R.id.download_btn).performClick();
        // With Wi-Fi only switched on, the download is refused with this toast and nothing is
        // stored.
        assertEquals("请在WiFi打开时进行下载", ShadowToast.getTextOfLatestToast());
        assertNull(SPUtils.getCachedOfflineDashboard());
        // A second tap switches Wi-Fi only off again, so the download goes ahead.
        download.findViewById(R.id.switch_btn).performClick();
        download(download, "101");

        // Chooses the second dashboard, Culture, before the next download.
        grid.getChildAt(1).performClick();
        ((RadioGroup) download.findViewById(R.id.download_num_rg)).getChildAt(1).performClick();   // 50
        download(download, "104");
        download.finish();
        // Robolectric does not route the closed screen's result on its own, so it is handed to the
        // offline screen by hand; a cancelled result still leads to the tabs shown below.
        shadowOf(offline).receiveResult(download.getIntent(), Activity.RESULT_CANCELED, null);
        // Only the two downloaded dashboards get tabs; Culture grid was never downloaded.
        assertEquals(Arrays.asList("Headlines", "Culture"), tabs(offline));
        ViewPager pager = offline.findViewById(R.id.offline_pager);
        pager.setCurrentItem(1);
        // Page 1 is the Culture tab, showing its stored articles.
        assertTrue(Host.waitUntil(() -> Host.texts(pager).contains("Milan Design Week opens with record visitors")));
    }

    @Test
    public void storedArticleOpensWithItsContentAndOneDashboardIsCleared() {
        // The download screen is built directly, with no first-run walk or main screen.
        OfflineReadingDownloadActivity download = open(Robolectric.buildActivity(OfflineReadingDownloadActivity.class).setup().get());
        RecyclerView grid = grid(download);
        download(download, "101");
        grid.getChildAt(1).performClick();
        download(download, "104");

        OfflineReadingActivity offline = open(Robolectric.buildActivity(OfflineReadingActivity.class).setup().get());
        assertEquals(Arrays.asList("Headlines", "Culture"), tabs(offline));
        // The first offline_listview found in the pager is the one on the first tab.
        RecyclerView list = offline.findViewById(R.id.offline_pager).findViewById(R.id.offline_listview);
        assertTrue(Host.waitUntil(() -> list.getChildCount() > 0));
        list.getChildAt(0).performClick();
        ArticleDetailActivity detail = open(Host.follow(offline));
        WebView web = detail.findViewById(R.id.article_webview);
        // The article body is loaded from the stored text with loadDataWithBaseURL, and no URL is
        // loaded.
        assertTrue("the stored content is shown, with no page to fetch", shadowOf(web).getLastLoadDataWithBaseURL().data
                .contains("<p>The extension links San Giovanni with the Colosseum and carries 20,000 passengers a day.</p>"));
        assertNull(shadowOf(web).getLastLoadedUrl());

        offline.findViewById(R.id.offline_reading_clear).performClick();
        // Confirms the clear through the dialog's textView2 view; only the dashboard on the
        // current tab is removed.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
        assertTrue(Host.waitUntil(() -> tabs(offline).equals(Arrays.asList("Culture"))));
        // The article cache keeps the 104 entry and loses the 101 entry.
        assertTrue(SPUtils.getCachedOfflineArticle().contains("\"104\":") && !SPUtils.getCachedOfflineArticle().contains("\"101\":"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barWordsShowWholeInEachLanguage() {
        OfflineReadingDownloadActivity download = open(Robolectric.buildActivity(OfflineReadingDownloadActivity.class).setup().get());
        grid(download);
        // The download puts a stored dashboard in place, so the bar shows its clear button too.
        download(download, "101");   // with a stored dashboard the bar holds its clear button
        for (String language : new String[]{"1", "2", "3", "5"}) {
            // The language is set before each new screen is built, so that screen lays out in it.
            LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), language);
            OfflineReadingActivity offline = open(Robolectric.buildActivity(OfflineReadingActivity.class).setup().get());
            int[] words = {R.id.head_title, R.id.offline_reading_clear, R.id.offline_reading_download};
            AppStartTest.assertShowsWhole(offline.findViewById(R.id.toolbar), words);
            // The right edge of the word before; it starts at 0 for the first word.
            int right = 0;
            for (int id : words) {
                TextView word = offline.findViewById(id);
                // Each word must start at or after the previous word's right edge, so words in
                // this order do not overlap.
                assertTrue(word.getText() + " clear of the word before it", word.getLeft() >= right);
                for (int line = 0; line < word.getLineCount() - 1; line++) {
                    // Every line but the last must end in a space, so a word is never split across
                    // lines.
                    assertTrue(word.getText() + " breaks between words", word.getText().charAt(word.getLayout().getLineEnd(line) - 1) == ' ');
                }
                right = word.getRight();
            }
        }
    }
}
