/*
 * Runs the video screens under Robolectric on a fixed 360 by 780 dp screen against one backend for
 * the class, checking playback state, the play reports the backend records, likes, collecting and
 * paging. Screens are built as ActivityControllers and kept in a static list, so tests can pause
 * and resume them as the system would. The after-hook destroys them newest first and logs out. The
 * static helpers find shown views by text or type, click the nearest clickable ancestor, and
 * advance the main looper's clock so the player's timers and delayed posts run. Play reports are
 * matched by video id among those recorded after a count taken just before the action.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeVideoListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.VideoListActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;
import com.renvotec.goingnews.mvp.ui.adapter.VideoRecyclerViewAdapter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.BackendServer;
import me.jessyan.art.utils.LanguageKeeper;
import xyz.doikki.videoplayer.player.VideoView;

/** Video lists, short videos and the TV tab: play a chosen row, full screen, praise, paging, play reports. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VideoTest {
    private static BackendServer server;
    /**
     * The list is static because the static helpers main and follow add to it; the after-hook
     * clears it, or controllers would carry over into the next test.
     */
    private static final List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Robolectric resets the MediaPlayer shadow's media info for each test. */
    @Before
    public void mediaInfo() {
        // Every source reports a length of 60 000 ms and prepares with no delay, so players reach
        // the playing state and can report their durations.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** Screens left open would stay on the (static) event bus and the login on the (static) user manager: end both. */
    @After
    public void closeScreens() {
        // Controllers are destroyed in the reverse order they were opened, so a screen ends before
        // the screen that started it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
        UserManager.getInstance().logout();
    }

    @Test
    public void homeVideoChannelsPageAutoplayAndReportTheChosenRow() {
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        click(byText(root, "Videos"));
        RecyclerView list = root.findViewById(R.id.video_list);
        // page 1 holds two videos (limit 2); paging brings the third
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3));
        // Half a second of looper time lets autoplay start on the first row.
        later(500);
        VideoView player = find(root, VideoView.class);
        assertEquals("Evening bulletin: the day in three minutes", playingTitle(player));
        assertTrue("autoplay starts muted", player.isMute());
        // Tapping the second row's player container moves the one player to that row and plays it
        // with sound.
        click(list.getChildAt(1).findViewById(R.id.player_container));
        later(500);
        assertEquals("Street food tour of Naples", playingTitle(player));
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        assertTrue("a tap plays with sound", !player.isMute());
        // pausing reports the watch time of the tapped row, not of the autoplayed one
        int paused = server.buriedPoints().size();
        click(player.findViewById(R.id.iv_play));
        assertEquals(VideoView.STATE_PAUSED, player.getCurrentPlayState());
        // The pause must report v2, the tapped row's video.
        playReport(paused, "v2");
        click(player.findViewById(R.id.iv_play));
        View fullScreen = player.findViewById(R.id.fullscreen);
        // The fullscreen button toggles: the first click enters full screen and the second leaves
        // it with the player still in a titled row.
        click(fullScreen);
        assertTrue(player.isFullScreen());
        click(fullScreen);
        assertTrue(!player.isFullScreen() && playingTitle(player) != null);
        // praise while logged out asks to log in
        click(list.getChildAt(1).findViewById(R.id.praise_layout));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Seven seconds of looper time, so the report sent when leaving carries at least seven
        // seconds.
        later(7000);
        int reports = server.buriedPoints().size();
        // Switching to the Clips channel sends v2's play report, and that channel shows its own
        // player.
        click(byText(root, "Clips"));
        later(500);
        JsonObject point = playReport(reports, "v2");
        assertTrue(point.get("vagUrl").getAsString().endsWith("/video/v2.mp4"));
        assertTrue(point.get("vagPlayDuration").getAsInt() >= 7);
        VideoView clips = find(root, VideoView.class);
        assertNotSame(player, clips);
        assertEquals("Interview: the new consul general in Milan", playingTitle(clips));
    }

    @Test
    public void videoListScreensPraiseAfterLoginAndReportOnLeaving() {
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        click(byText(root, "Videos"));
        RecyclerView channel = root.findViewById(R.id.video_list);
        assertTrue(Host.waitUntil(() -> channel.getChildCount() > 0));
        // the row's column name opens that column's video list
        click(channel.getChildAt(0).findViewById(R.id.dashboard_name_tv));
        // The column's video list is started from the main screen; its controller is kept so it
        // can be paused and resumed.
        ActivityController<VideoListActivity> screen = follow(main);
        VideoListActivity videos = screen.get();
        View vr = videos.getWindow().getDecorView();
        assertEquals("Videos", ((TextView) videos.findViewById(R.id.head_title)).getText().toString());
        RecyclerView list = videos.findViewById(R.id.video_list);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == 3));
        later(500);
        click(list.getChildAt(1).findViewById(R.id.player_container));
        later(500);
        assertEquals("Street food tour of Naples", playingTitle(find(vr, VideoView.class)));
        int paused = server.buriedPoints().size();
        click(find(vr, VideoView.class).findViewById(R.id.iv_play)); // pause: reported for the tapped row
        playReport(paused, "v2");
        click(find(vr, VideoView.class).findViewById(R.id.iv_play));
        // Three seconds of play before leaving, matching the at-least-three-seconds check below.
        later(3000);
        // praise while logged out opens the login screen; leaving the list reports the play
        int reports = server.buriedPoints().size();
        click(list.getChildAt(1).findViewById(R.id.praise_layout));
        // Pausing the list screen, as starting the login screen would, sends the play report.
        screen.pause();
        assertTrue(playReport(reports, "v2").get("vagPlayDuration").getAsInt() >= 3);
        // The login screen is started by the video list screen, so it is followed from there.
        logIn(follow(videos).get());
        screen.resume();
        later(500);
        // The backend's count is read first, so the assertions check exactly one more like.
        int likes = server.likeNum("v2");
        TextView count = list.getChildAt(1).findViewById(R.id.fav_num_text);
        String before = count.getText().toString();
        click(list.getChildAt(1).findViewById(R.id.praise_layout));
        assertEquals(likes + 1, server.likeNum("v2"));
        // The shown count also rises by one from the text it showed before the click.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), count.getText().toString());
        assertTrue(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.praise_iv)).isChecked());
        screen.pause();
        // a row rebound to a video without a column keeps no column of the video it showed before
        ArticleInfo plain = new Gson().fromJson("{id:'v9',title:'Harbour at dawn'}", ArticleInfo.class);
        // A new adapter holding only a video with no column binds into the first row's existing
        // holder, taken from the row's tag; the bind must hide the column section that the row
        // showed before.
        new VideoRecyclerViewAdapter(videos, List.of(plain), videos).onBindViewHolder((VideoRecyclerViewAdapter.VideoHolder) list.getChildAt(0).getTag(), 0);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.dashboard_layout).getVisibility());

        // the large video list reads its rows as ConstraintLayouts, its base class as any ViewGroup
        ActivityUtils.showLargeVideoListActivity(main, dashboard("Reports", "601"));
        ActivityController<LargeVideoListActivity> large = follow(main);
        RecyclerView rows = large.get().findViewById(R.id.video_list);
        // Waits until the list shows more than two children, then takes the first child that holds
        // a player container, skipping children without one.
        assertTrue(Host.waitUntil(() -> rows.getChildCount() > 2));
        View row = null;
        for (int i = 0; row == null; i++) if (rows.getChildAt(i).findViewById(R.id.fl_container) != null) row = rows.getChildAt(i);
        click(row.findViewById(R.id.fl_container));
        later(3000);
        // The player is searched for inside the tapped row only.
        VideoView player = find(row, VideoView.class);
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        assertEquals(View.VISIBLE, row.findViewById(R.id.mute).getVisibility());
        reports = server.buriedPoints().size();
        large.pause();
        // The row's title is mapped to its video id through playingId, which fails the test for
        // any title outside its three known ones.
        assertTrue(playReport(reports, playingId(((TextView) row.findViewById(R.id.article_large_title)).getText().toString())).get("vagPlayDuration").getAsInt() >= 3);
    }

    @Test
    public void shortVideosOpenTheChosenOneSwipePraiseAndCollect() {
        MainActivity main = main();
        ActivityUtils.showShortVideoListActivity(main, dashboard("Shorts", "603"));
        ShortVideoListActivity shorts = VideoTest.<ShortVideoListActivity>follow(main).get();
        View sr = shorts.getWindow().getDecorView();
        // The wait ends once one known title shows; the other two must be shown as well.
        assertTrue(Host.waitUntil(() -> byText(sr, "Gondola rowing lesson") != null));
        assertTrue(Host.texts(sr).containsAll(List.of("Sunrise over the Dolomites", "Making fresh tagliatelle")));
        View tapped = byText(sr, "Making fresh tagliatelle");
        while (!(tapped.getParent() instanceof RecyclerView)) tapped = (View) tapped.getParent();
        click(tapped);
        // The single-video screen may be started by either the list screen or the main screen, so
        // both are watched.
        ActivityController<ShortVideoActivity> screen = follow(shorts, main);
        ShortVideoActivity one = screen.get();
        View or = one.getWindow().getDecorView();
        later(500);
        VideoView player = find(or, VideoView.class);
        assertEquals("Making fresh tagliatelle", playingTitle(player));
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        RecyclerView pages = one.findViewById(R.id.short_video_list);
        // Scrolling to page 1 moves playback to that page's video.
        pages.smoothScrollToPosition(1);
        later(2000);
        assertEquals("Sunrise over the Dolomites", playingTitle(player));
        // collect while logged out asks to log in
        click(one.findViewById(R.id.short_video_collect));
        // The screen is paused, the login is completed on the started screen, and the screen is
        // resumed, as the system would move between them.
        screen.pause();
        logIn(follow(one).get());
        screen.resume();
        click(one.findViewById(R.id.short_video_collect));
        ImageView collect = one.findViewById(R.id.short_video_collect);
        // The shadow records which resource the drawable was made from, so the selected collect
        // icon is checked by its id.
        assertEquals(R.mipmap.album_collect_select, shadowOf(collect.getDrawable()).getCreatedFromResId());
        int likes = server.likeNum("sv1");
        // The like is given on page 1, the page now playing.
        View page = pages.getLayoutManager().findViewByPosition(1);
        click(page.findViewById(R.id.praise_layout));
        assertEquals(likes + 1, server.likeNum("sv1"));
        assertTrue(((android.widget.CheckBox) pages.getLayoutManager().findViewByPosition(1).findViewById(R.id.praise_iv)).isChecked());
        // a further page is announced as rows inserted after the shown ones
        int[] inserted = new int[2];
        // The observer only records the start and count of the last inserted range.
        pages.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
                inserted[1] = count;
            }
        });
        int shown = pages.getAdapter().getItemCount();
        one.addData(List.of(new Gson().fromJson("{id:'sv9',title:'Harbour at dawn'}", ArticleInfo.class)));
        // The new row starts at the old count and numbers one, so the page was appended and not
        // reloaded.
        assertArrayEquals(new int[]{shown, 1}, inserted);

        // a special list (its body names a specialId) shows its records too
        ActivityUtils.showShortVideoListActivity(main, new Gson().fromJson("{title:'Shorts',intentExtra:{path:"
                + "'omnimedia-app-appconfig/articleList/getArticleList',body:{specialId:'603'}}}", HeaderDashboard.class));
        View special = VideoTest.<ShortVideoListActivity>follow(main).get().getWindow().getDecorView();
        assertTrue(Host.waitUntil(() -> byText(special, "Gondola rowing lesson") != null));
    }

    @Test
    public void shortVideoTitleShowsClearOfTheBar() {
        MainActivity main = main();
        ActivityUtils.showShortVideoActivity(main, dashboard("Shorts", "603"));
        ShortVideoActivity one = VideoTest.<ShortVideoActivity>follow(main).get();
        RecyclerView pages = one.findViewById(R.id.short_video_list);
        assertTrue(Host.waitUntil(() -> pages.getChildCount() > 0));
        // Both rectangles are in window coordinates, so no overlap means the first page's title is
        // drawn outside the toolbar; the title must also be visible at all.
        android.graphics.Rect title = new android.graphics.Rect(), bar = new android.graphics.Rect();
        assertTrue(pages.getChildAt(0).findViewById(R.id.tv_title).getGlobalVisibleRect(title));
        one.findViewById(R.id.toolbar).getGlobalVisibleRect(bar);
        assertTrue(title + " clear of the bar " + bar, !android.graphics.Rect.intersects(title, bar));
    }

    /**
     * Maps a title to its video id among the three fixtures; an unknown title fails with that
     * title as the message.
     */
    static String playingId(String title) {
        String[][] videos = {{"v1", "Evening bulletin: the day in three minutes"}, {"v2", "Street food tour of Naples"},
                {"v3", "Interview: the new consul general in Milan"}};
        for (String[] v : videos) if (v[1].equals(title)) return v[0];
        throw new AssertionError(title);
    }

    /** Logs in on the login screen with the stored reader's email and password. */
    static void logIn(Activity login) {
        assertTrue(login instanceof LoginActivity);
        Host.logInAsReader(login);
    }

    /**
     * Like Host.follow, keeping the controller to pause and resume the screen as the system would; the next screen may be
     * started by any of the given ones (a click event reaches every live subscriber).
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(Activity... from) {
        // A one-slot array lets the lambda record a result. Each poll asks every given screen,
        // because getNextStartedActivity removes the start it returns.
        Intent[] next = new Intent[1];
        Host.waitUntil(() -> {
            for (Activity a : from) {
                Intent intent = shadowOf(a).getNextStartedActivity();
                // Starts without a component, such as implicit intents, are skipped.
                if (intent != null && intent.getComponent() != null) next[0] = intent;
            }
            return next[0] != null;
        });
        assertNotNull(next[0]);
        try {
            // The target class is built by name with the same intent, so its extras reach the new
            // screen, and setup takes it through to resumed and visible.
            ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup();
            opened.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void tvTabSwitchesOrganisationAndProgramme() {
        MainActivity main = main();
        View root = main.getWindow().getDecorView();
        click(byText(root, "TV"));
        click(byText(root, "Live TV"));
        // The live view is ready once the organisation and all three programme names are shown.
        assertTrue(Host.waitUntil(() -> Host.texts(root).containsAll(List.of("Rai Italia", "TG1 evening news", "China news hour", "Weekend football"))));
        later(1000);
        VideoView player = find(root, VideoView.class);
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        ImageView mark = root.findViewById(R.id.tv_mark);
        assertTrue(Host.waitUntil(() -> mark.getDrawable() != null));
        // The first watermark drawable is kept so the check after switching can compare object
        // identity.
        Object raiMark = mark.getDrawable();
        RecyclerView organisations = root.findViewById(R.id.org_list);
        // The list is scrolled so the second organisation is shown, since byText only matches
        // shown views.
        organisations.smoothScrollToPosition(1);
        later(1000);
        click(byText(root, "CCTV-4"));
        assertTrue("the chosen organisation's watermark", Host.waitUntil(() -> mark.getDrawable() != null && mark.getDrawable() != raiMark));
        click(byText(root, "Weekend football"));
        later(3000);
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        int reports = server.buriedPoints().size();
        // Leaving for the news tab sends the report for video tv3, with its url and at least three
        // seconds, and the news list shows.
        click(byText(root, "TV news"));
        JsonObject point = playReport(reports, "tv3");
        assertTrue(point.get("vagUrl").getAsString().endsWith("/video/tv3.mp4"));
        assertTrue(point.get("vagPlayDuration").getAsInt() >= 3);
        assertTrue(Host.waitUntil(() -> byText(root, "Rome opens three new stations on metro line C") != null));
    }

    /** The play of this video reported after the first {@code since} reports. */
    static JsonObject playReport(int since, String id) {
        // Waits until a report for the id appears after the first since entries, then scans from
        // the newest down to index since, so the latest play of that id is returned; it must have
        // event type 5. For example, with seven reports and since = 4, indices 6, 5 and 4 are
        // checked in that order.
        Host.waitUntil(() -> server.buriedPoints().stream().skip(since).anyMatch(p -> id.equals(p.get("sources").getAsString())));
        List<JsonObject> points = server.buriedPoints();
        for (int i = points.size() - 1; i >= since; i--) {
            if (id.equals(points.get(i).get("sources").getAsString())) {
                assertEquals("5", points.get(i).get("eventType").getAsString());
                return points.get(i);
            }
        }
        throw new AssertionError("no play reported for " + id + ": " + points);
    }

    /** Title of the row (or screen) that holds the playing player. */
    static String playingTitle(VideoView player) {
        // Walks up from the player through its parents, stopping at the view whose parent is not a
        // View, and returns the first title found under either title id. It returns null if no
        // ancestor has one.
        for (View v = player; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
            TextView title = v.findViewById(R.id.tv_title);
            if (title == null) title = v.findViewById(R.id.article_large_title);
            if (title != null) return title.getText().toString();
        }
        return null;
    }

    /** The main screen as the language switch restarts it (a language was chosen before). */
    static MainActivity main() {
        // Storing English with id 3 and passing the change_language extra opens the main screen as
        // it reopens after a language has been chosen.
        LanguageKeeper.setLanguageName(RuntimeEnvironment.getApplication(), "English");
        LanguageKeeper.setLanguageID(RuntimeEnvironment.getApplication(), "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("change_language", "English");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        // The main screen is ready once the bottom tab bar exists with six children.
        assertTrue(Host.waitUntil(() -> main.findViewById(R.id.main_bottom_tab_layout) != null
                && ((ViewGroup) main.findViewById(R.id.main_bottom_tab_layout)).getChildCount() == 6));
        return main;
    }

    static HeaderDashboard dashboard(String title, String typeId) {
        // The title and typeId are pasted into lenient JSON between single quotes, so they must
        // not contain a quote.
        return new Gson().fromJson("{title:'" + title + "',intentExtra:{path:'omnimedia-app-appconfig/articleList/getArticleList',body:{typeId:'"
                + typeId + "'}}}", HeaderDashboard.class);
    }

    static View byText(View root, String text) {
        // Depth-first search in child order for a shown TextView whose whole text equals the given
        // text; it returns the first match or null.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls) {
        // The same depth-first search, matching by class: it returns the first shown view of that
        // type, or null.
        if (cls.isInstance(root) && root.isShown()) return (T) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = find(g.getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Lets time pass on the main looper (delayed posts, the player's clock), then waits for requests. */
    static void later(long ms) {
        // Advances the main looper's clock by ms, running every post due in that time, then pumps
        // for backend replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Pumps the main looper a little while requests to the backend come back. */
    static void settle() {
        // The condition becomes true only when 600 ms of wall time have passed, so the wait keeps
        // pumping until then.
        long end = System.currentTimeMillis() + 600;
        Host.waitUntil(() -> System.currentTimeMillis() > end);
    }

    static void click(View v) {
        // Climbs to the nearest clickable ancestor, since views found by text or id may be labels
        // inside a clickable row; each click is followed by settle.
        assertNotNull(v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        settle();
    }
}
