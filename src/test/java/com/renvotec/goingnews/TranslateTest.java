/*
 * Covers the translate tab and the online-translate screen under Robolectric against a backend
 * that starts once for the class and stops after its last test. Screens passed through the open
 * helper are asserted non-null and closed by the after-hook. Screens built from controllers are
 * instead ended with pause, stop and destroy before the next one is built, and that next screen
 * then shows the history the previous one left. Text lists are read only after their view has no
 * pending layout. Language id 1 is set before each online-translate test, and the direction title,
 * the translations and the history asserted all follow from it.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.translate.TranslateNounActivity;
import com.renvotec.goingnews.mvp.ui.activity.translate.TranslateOnlineActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.DynamicBottomTabLayout;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private static BackendServer server;
    /**
     * JUnit creates a new instance for each test, so this list holds only the current test's
     * screens.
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

    /**
     * Fails at once if a screen did not open, registers it for closing and returns it, so the call
     * can wrap a follow or build expression.
     */
    private <T extends Activity> T open(T screen) {
        assertNotNull(screen);
        opened.add(screen);
        return screen;
    }

    /**
     * Texts of the view with the given id, read once its layout has settled.
     */
    private static List<String> texts(Activity screen, int id) {
        View v = screen.findViewById(id);
        Host.waitUntil(() -> !v.isLayoutRequested());
        return Host.texts(v);
    }

    @Test
    public void tabShowsSlidesBannerAndNounsAndOpensThem() throws Exception {
        MainActivity main = open(Host.firstRunToMain());
        DynamicBottomTabLayout tabs = main.findViewById(R.id.main_bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(4)).getChildAt(0).performClick();
        assertTrue(Host.waitUntil(() -> main.findViewById(R.id.translate_head_layout) != null));
        RecyclerView grid = main.findViewById(R.id.listView);
        // The grid loads six noun categories, read back as one text per cell.
        assertTrue(Host.waitUntil(() -> grid.getAdapter().getItemCount() == 6));
        assertEquals(Arrays.asList("Food", "Travel", "Shopping", "Health", "Transport", "Emergency"), texts(main, R.id.listView));
        ViewPager slides = main.findViewById(R.id.translate_head_layout).findViewById(R.id.viewpager);
        assertNotNull("header slides", slides);
        // A height above zero shows that the slides were laid out, not just inflated.
        assertTrue("header slides show", Host.waitUntil(() -> slides.getHeight() > 0));

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from the layout's private mListener field and called
        // directly, which runs the same refresh a pull gesture starts without simulating the
        // gesture.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();   // pull to refresh
        assertTrue(Host.waitUntil(() -> !swipe.isRefreshing()));
        // A refresh replaces the grid's items instead of appending them, so the count stays at
        // six.
        assertEquals(6, grid.getAdapter().getItemCount());

        // The pager is looked up again after the refresh. Each slide's clickable view carries its
        // ArticleInfo as its tag, and the slide for article a5 is chosen; if no slide carries a5,
        // slide stays null and the click fails the test.
        ViewPager freshSlides = main.findViewById(R.id.translate_head_layout).findViewById(R.id.viewpager);
        View slide = null;
        for (int i = 0; i < freshSlides.getChildCount(); i++) {
            View click = freshSlides.getChildAt(i).findViewById(R.id.clickview);
            if ("a5".equals(((ArticleInfo) click.getTag()).getId())) slide = click;
        }
        slide.performClick();
        assertNotNull("a slide opens its article", open(Host.<ArticleDetailActivity>follow(main)));

        // The header's first child is a LinearLayout whose last child is the banner clicked next.
        LinearLayout header = (LinearLayout) ((ViewGroup) main.findViewById(R.id.translate_head_layout)).getChildAt(0);
        header.getChildAt(header.getChildCount() - 1).performClick();   // the online-translate banner
        assertTrue(open(Host.follow(main)) instanceof TranslateOnlineActivity);

        // The first category, Food, opens its noun screen titled Food.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        TranslateNounActivity nouns = open(Host.follow(main));
        assertEquals("Food", ((TextView) nouns.findViewById(R.id.head_title)).getText().toString());
        RecyclerView list = nouns.findViewById(R.id.translate_noun_list);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3));
        // Each noun row gives two texts, the word and its translation, so three rows give six
        // strings.
        assertEquals(Arrays.asList("pane", "面包", "acqua", "水", "treno", "火车"), texts(nouns, R.id.translate_noun_list));
    }

    @Test
    public void typedTextIsTranslatedSpokenAndKeptInHistory() {
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "1");
        ActivityController<TranslateOnlineActivity> first = Robolectric.buildActivity(TranslateOnlineActivity.class).setup();
        TranslateOnlineActivity screen = first.get();
        EditText input = screen.findViewById(R.id.text);
        TextView result = screen.findViewById(R.id.result);
        TextView direction = screen.findViewById(R.id.head_title);
        screen.findViewById(R.id.translate).performClick();   // nothing typed yet: nothing is sent
        Host.waitUntil(() -> true);
        assertEquals("", result.getText().toString());
        assertEquals(Collections.emptyList(), texts(screen, R.id.histories));

        // With language id 1 the screen starts in the Italian-to-Chinese direction, as its title
        // shows.
        assertEquals("Italiano → Cinese", direction.getText().toString());
        input.setText("Pane e acqua");
        screen.findViewById(R.id.translate).performClick();
        assertTrue(Host.waitUntil(() -> result.getText().toString().equals("面包 e 水")));
        // A translation adds one history entry, shown as the source text followed by the result.
        assertEquals(Arrays.asList("Pane e acqua", "面包 e 水"), texts(screen, R.id.histories));
        // The voice button only has to run without failing; nothing about speech is asserted.
        screen.findViewById(R.id.take_voice).performClick();

        direction.performClick();   // the other way round: the texts change places
        assertEquals("Cinese → Italiano", direction.getText().toString());
        assertEquals("面包 e 水", input.getText().toString());
        // After the swap, the Chinese text translates back to the lower-case Italian sentence.
        screen.findViewById(R.id.translate).performClick();
        assertTrue(Host.waitUntil(() -> result.getText().toString().equals("pane e acqua")));
        // The screen is ended before a new one is built, so the new screen shows the history as it
        // was left.
        first.pause().stop().destroy();

        ActivityController<TranslateOnlineActivity> second = Robolectric.buildActivity(TranslateOnlineActivity.class).setup();
        TranslateOnlineActivity again = second.get();
        // The newest entry comes first: the Chinese-to-Italian pair, then the earlier
        // Italian-to-Chinese pair, each as source and result.
        assertEquals(Arrays.asList("面包 e 水", "pane e acqua", "Pane e acqua", "面包 e 水"), texts(again, R.id.histories));
        ((RecyclerView) again.findViewById(R.id.histories)).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Italiano → Cinese", ((TextView) again.findViewById(R.id.head_title)).getText().toString());
        assertEquals("Pane e acqua", ((TextView) again.findViewById(R.id.text)).getText().toString());
        // The third screen shows that clearing lasts beyond the screen that did it, not only while
        // that screen is shown.
        again.findViewById(R.id.clear).performClick();
        assertEquals(Collections.emptyList(), texts(again, R.id.histories));
        second.pause().stop().destroy();
        TranslateOnlineActivity third = open(Robolectric.buildActivity(TranslateOnlineActivity.class).setup().get());
        assertEquals(Collections.emptyList(), texts(third, R.id.histories));
    }

    @Test
    public void historyKeepsTheNewestHundred() {
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "1");
        ActivityController<TranslateOnlineActivity> first = Robolectric.buildActivity(TranslateOnlineActivity.class).setup();
        EditText input = first.get().findViewById(R.id.text);
        TextView result = first.get().findViewById(R.id.result);
        // One hundred and one translations are made. When the screen is reopened, 100 entries
        // remain with treno 101 first, so the oldest entry, treno 1, was dropped.
        for (int i = 1; i <= 101; i++) {
            input.setText("treno " + i);
            first.get().findViewById(R.id.translate).performClick();
            String expected = "火车 " + i;
            // Each round waits for its own expected result before the next text is typed, so every
            // translation completes in order.
            assertTrue(Host.waitUntil(() -> result.getText().toString().equals(expected)));
        }
        first.pause().stop().destroy();
        TranslateOnlineActivity again = open(Robolectric.buildActivity(TranslateOnlineActivity.class).setup().get());
        RecyclerView history = again.findViewById(R.id.histories);
        assertEquals(100, history.getAdapter().getItemCount());
        // The first laid-out child is the newest entry, read as its source and its result.
        assertEquals(Arrays.asList("treno 101", "火车 101"), Host.texts(history.getChildAt(0)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photographedTextIsReadAndTranslated() throws Exception {
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "1");
        TranslateOnlineActivity screen = open(Robolectric.buildActivity(TranslateOnlineActivity.class).setup().get());
        // The photo button asks for storage and camera permission. The test grants both in the
        // shadow and then delivers the grant result by hand, as the system would after its dialog.
        screen.findViewById(R.id.take_photo).performClick();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(screen).grantPermissions(perms);
        screen.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once both permissions are granted, the screen starts the camera for a result; the intent
        // is kept so the result can be sent back to it.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        BitMatrix code = new QRCodeWriter().encode("treno", BarcodeFormat.QR_CODE, 200, 200);   // the camera's photo
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The picture is written as tmp.jpg in the app's files directory, where the screen looks
        // for the capture; the bytes are PNG-encoded despite the name.
        try (FileOutputStream out = new FileOutputStream(new File(screen.getFilesDir(), "tmp.jpg"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with no data intent makes the screen use the written file, and the text read
        // from it fills the input box.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        EditText input = screen.findViewById(R.id.text);
        assertTrue(Host.waitUntil(() -> input.getText().length() > 0));
        assertEquals("treno", input.getText().toString());
        // The text read from the photo translates like typed text, here to 火车.
        screen.findViewById(R.id.translate).performClick();
        TextView result = screen.findViewById(R.id.result);
        assertTrue(Host.waitUntil(() -> result.getText().length() > 0));
        assertEquals("火车", result.getText().toString());
    }
}
