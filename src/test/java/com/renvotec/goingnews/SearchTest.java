/*
 * Drives the search, search-history and scan screens under Robolectric against a local backend
 * that starts once for the class and stops after its last test. Each test records every activity
 * it opens in a per-test list, and the after-hook closes them through the shared Host helper.
 * Keywords are typed into the box and submitted through the editor's search action. Results and
 * history are read only after waiting for the asynchronous load or layout to finish. The history
 * test switches the stored language id and drops the history manager's singleton between screens,
 * so each new screen reads history back for the current language.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mylhyl.zxing.scanner.ScannerView;
import com.renvotec.goingnews.app.utils.SearchHisMananger;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ScannerActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.SearchActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.utils.LanguageKeeper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * One backend serves every test in the class; it is static because JUnit's class-level hooks
     * must be static.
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

    /**
     * JUnit builds a new instance for each test method, so this list only ever holds the screens
     * of the running test until the after-hook closes them.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** Leaves no screen of this test subscribed to the app's event bus for the next one. */
    @After
    public void closeScreens() {
        Host.close(opened.toArray(new Activity[0]));
    }

    /**
     * Opens the main screen through the first-run flow and registers it for closing.
     */
    private MainActivity main() {
        MainActivity main = Host.firstRunToMain();
        opened.add(main);
        return main;
    }

    /**
     * Submits a keyword the way the keyboard's search key does: the text is set first, so the
     * screen reads the new keyword when it handles the search action.
     */
    private static void search(Activity screen, String key) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns the history chip texts, read only once the list has no pending layout so that rows
     * from the previous state are not returned.
     */
    private static List<String> history(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.search_hit_listview);
        Host.waitUntil(() -> !list.isLayoutRequested());
        return Host.texts(list);
    }

    @Test
    public void headerSearchListsPagesAndOpensResult() {
        MainActivity main = main();
        main.findViewById(R.id.search).performClick();
        SearchActivity screen = Host.follow(main);
        opened.add(screen);
        RecyclerView results = screen.findViewById(R.id.search_result_listview);
        // An empty keyword is neither searched nor added to history, so both lists stay empty.
        search(screen, "");
        assertEquals("an empty keyword is not searched", 0, results.getAdapter().getItemCount());
        assertEquals(Collections.emptyList(), history(screen));

        search(screen, "metro");
        // The keyword "metro" matches exactly two articles, each shown as a title followed by its
        // date.
        assertTrue(Host.waitUntil(() -> results.getAdapter().getItemCount() == 2));
        assertEquals(Arrays.asList("Rome opens three new stations on metro line C", "2025-03-03",
                "Evening bulletin: the day in three minutes", "2025-03-03"), Host.texts(results));

        search(screen, "the");   // 18 articles: a page of 10, the rest on scrolling to the end
        // The first page counts 11 adapter items, while all 18 articles count exactly 18, so one
        // extra item is present only while more pages remain.
        assertTrue(Host.waitUntil(() -> results.getAdapter().getItemCount() == 11));
        // Scrolling to the eleventh item, the last one, asks for the next page.
        results.scrollToPosition(10);
        assertTrue(Host.waitUntil(() -> results.getAdapter().getItemCount() == 18));

        results.scrollToPosition(0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // test waits for the first row to be bound before clicking it.
        Host.waitUntil(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The detail screen is looked up among the activities started by the main screen.
        ArticleDetailActivity detail = Host.follow(main);
        assertNotNull("a result opens its article", detail);
    }

    @Test
    public void historyPerLanguageSurvivesRestartSearchesDeletesAndClears() {
        // History is kept per language id, so the id is set to 1 and the singleton dropped before
        // the first screen loads its history.
        Context app = RuntimeEnvironment.getApplication();
        LanguageKeeper.setLanguageID(app, "1");
        SearchHisMananger.destoryInstance();
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity screen = first.get();
        // Each keyword is searched in turn, so the newest of the three is Serie A.
        for (String key : new String[]{"Venice", "metro", "Serie A"}) {
            search(screen, key);
            // a search typed while the previous one still loads is ignored by the screen: wait for this one's results
            assertTrue(Host.waitUntil(() -> Host.texts(screen.findViewById(R.id.search_result_listview)).toString().contains(key)));
        }
        // The first screen is fully ended before the manager is reset, so it cannot write to the
        // history afterwards.
        first.pause().stop().destroy();

        SearchHisMananger.destoryInstance();   // read back from its file, as after a restart of the app
        // Language id 3 has no searches of its own, so its history must read back as empty.
        LanguageKeeper.setLanguageID(app, "3");
        ActivityController<SearchActivity> english = Robolectric.buildActivity(SearchActivity.class).setup();
        assertEquals("history is kept per language", Collections.emptyList(), history(english.get()));
        english.pause().stop().destroy();
        LanguageKeeper.setLanguageID(app, "1");
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        opened.add(again);
        // Read back in language 1, the history lists the newest search first.
        assertEquals(Arrays.asList("Serie A", "metro", "Venice"), history(again));

        RecyclerView chips = again.findViewById(R.id.search_hit_listview);
        // Tapping the oldest chip (position 2, Venice) searches for it again: the keyword fills
        // the box and its two results load.
        chips.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView results = again.findViewById(R.id.search_result_listview);
        assertTrue(Host.waitUntil(() -> results.getAdapter().getItemCount() == 2));
        assertEquals("Venice", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
        ((EditText) again.findViewById(R.id.et_search)).setText("");   // emptying the box shows the history again
        // Searching a keyword again moves it to the front and keeps the rest in order, so there
        // are no duplicates.
        assertEquals(Arrays.asList("Venice", "Serie A", "metro"), history(again));

        // The delete icon on the second chip removes only that keyword.
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList("Venice", "metro"), history(again));
        // The clear button empties the whole history and then hides itself.
        again.findViewById(R.id.clear_hit_tv).performClick();
        assertEquals(Collections.emptyList(), history(again));
        assertEquals(View.GONE, again.findViewById(R.id.clear_hit_tv).getVisibility());
    }

    @Test
    public void headerScanButtonOpensScannerWhichHandlesDecodedCode() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.app_scan_qrcode).performClick();
        ScannerActivity scanner = Host.follow(main);
        assertNotNull("the scan button opens the scanner", scanner);
        // Draws a QR code of a known text at 200 by 200, one pixel per matrix cell in black or
        // white, so the scanner can decode it without a camera.
        BitMatrix code = new QRCodeWriter().encode("https://goingnews.example/a1", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ((ScannerView) scanner.findViewById(R.id.scanner_view)).scan(image);
        assertTrue(ShadowLog.getLogsForTag("scannerresult").stream()
                .anyMatch(l -> l.msg.equals("result.getText()=https://goingnews.example/a1")));
    }
}
