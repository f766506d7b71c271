/*
 * Robolectric tests that drive the app's article list screens against a backend server that is
 * started once per class and stopped after it. Each test first walks the first-run screens through
 * main(). It then reaches a list either as a page of the home channel pager (channel) or by
 * tapping an icon or row of channel 0 (through), waits for an exact record count (rows), refreshes
 * the list by calling its swipe layout's listener (pull) and checks the extras of the intents that
 * the taps start. Screens go through start or next so that closeScreens can destroy them newest
 * first after each test. Taps that navigate come after pause(), so the one-second click debounce
 * has passed.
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import android.widget.TextView;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * The 3000dp tall window lets a long list lay out many rows at once, which matters because
 * findText, findViewByPosition and getChildAt only see rows the RecyclerView has laid out as child
 * views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ListPagesTest {
    /**
     * Shared by every test of the class; tests read like counts and reported events from it to
     * check what the screens sent.
     */
    private static BackendServer server;
    /**
     * Controllers of each screen a test started, in start order, so the last entry is the newest
     * screen (several tests pause it by taking the last element).
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after all tests, so the server's stored state, such as like counts, carries
        // over between tests of this class.
        server.stop();
    }

    @org.junit.Before
    public void freshScreens() throws Exception {
        // screens an earlier test class left alive would still take the click events of the event bus
        java.lang.reflect.Field f = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions");
        // The subscriptions field is read by reflection, and setAccessible lets that read past
        // whatever access the field declares.
        f.setAccessible(true);
        ((List<?>) f.get(org.simple.eventbus.EventBus.getDefault())).clear();
        // an earlier test class may have left the user logged in (UserManager lives on across classes)
        com.renvotec.goingnews.app.login.UserManager.getInstance().logout();

        // the shadow's provider is reset after each test
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void closeScreens() {
        // Walks backwards so the newest screen goes first, the way a back stack unwinds, and each
        // controller runs pause, stop and destroy in lifecycle order.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that fails to close must not keep the others open
            }
        }
    }

    /**
     * Robolectric's setup() takes the screen through create, start and resume, so its views exist
     * on return; registering the controller here is what lets closeScreens destroy it.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The next screen the given one starts, started as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from) {
        // A one-element array, because the lambda cannot assign a local variable of the enclosing
        // method.
        Intent[] n = new Intent[1];
        Host.waitUntil(() -> {
            Intent i;
            // Drains the started intents, dropping any without a component (implicit intents,
            // which have no class to start), and keeps the first explicit one.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    n[0] = i;
                    return true;
                }
            }
            return false;
        });
        // If the wait ends with no explicit intent, the test fails here instead of with a null
        // pointer below.
        assertNotNull("a screen was started", n[0]);
        try {
            // The class named in the intent's component is loaded and started with that same
            // intent, so the new screen sees the extras the caller put in.
            return start((Class<T>) Class.forName(n[0].getComponent().getClassName()), n[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private MainActivity main() {
        // The welcome screen is started with a null intent, as Robolectric's default launch.
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        welcome.getWindow().getDecorView().findViewById(R.id.ok).performClick();
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        // Robolectric shows no permission dialog, so the permission is granted on the shadow and
        // the result callback is invoked directly with the code the screen passes.
        shadowOf(welcome).grantPermissions(perms);
        welcome.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        Activity select = next(welcome);
        // Picks select_lanuage_italian_iv, which is why labels that later tests tap, such as
        // Altro, are Italian.
        select.findViewById(R.id.select_lanuage_italian_iv).performClick();
        Activity intro = next(select);
        ((ViewPager) intro.findViewById(R.id.ppt_pager)).setCurrentItem(2);
        // Item 2 is the third intro page, and its startMain button may become visible only after
        // the page change has settled, hence the wait before the click.
        Host.waitUntil(() -> intro.findViewById(R.id.startMain).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.startMain).performClick();
        // The intro screen starts MainActivity; the unchecked cast in next makes that the return
        // type.
        return next(intro);
    }

    /** Lets the click debounce of the navigation (1 s) pass. */
    static void pause() {
        try {
            // 1050 ms clears the 1000 ms debounce by 50 ms; a shorter sleep would let the app drop
            // the tap as a double click.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the row (or button) showing this text, as a user would. */
    static boolean tap(View root, String text) {
        // Example: a row whose title TextView has no listener is found by its text, and the walk
        // up the parents stops at the row view that has the click listener.
        View v = findText(root, text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        // Returns false both when no visible view shows the text and when no ancestor has a
        // listener; performClick is true only if a listener ran.
        return v != null && v.performClick();
    }

    static View findText(View v, String text) {
        // An invisible or gone view hides its whole subtree, even children that are themselves
        // marked visible.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches the whole trimmed text exactly, not a substring; children are searched depth
        // first, so the first match in layout order wins.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Opens a screen through a row or icon of the given page and starts it as the system would. */
    <T extends Activity> T through(Activity host, View page, String text, Class<T> screen) {
        // Waits out the debounce before every tap, so several through calls may run back to back.
        pause();
        // Fails with the text in the message when nothing visible shows it or nothing clickable
        // holds it.
        assertTrue("tap " + text, tap(page, text));
        // opened checks that the next intent started from the host names exactly the expected
        // class before the screen is built from it.
        return start(screen, opened(host, screen));
    }

    /** The channel tree an AcrCo slide hands to HomeActivity. */
    static com.renvotec.goingnews.mvp.model.entity.mainframe.DashboardTreeItem slide(Intent intent) {
        // Reads the arc_co_content extra as an IntentExtra and casts the first element of its
        // query to a DashboardTreeItem; an intent without that extra fails here.
        return (com.renvotec.goingnews.mvp.model.entity.mainframe.DashboardTreeItem)
                ((com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra) intent.getSerializableExtra("arc_co_content")).getQuery().get(0);
    }

    static View content(Activity a) {
        // The decor view is the root of the whole window, so lookups from it cover the title bar
        // as well as the content.
        return a.getWindow().getDecorView();
    }

    /** Logs in with the seed account through the login screen the app opened. */
    void logIn(Activity from) {
        // The screen that from started next is expected to be the login screen; Host.logInAsReader
        // fills it in.
        Host.logInAsReader(next(from));
    }

    @Test
    public void largeImageListsOpenHomeFromAcrCoSlides() throws Exception {
        MainActivity main = main();
        // Channel 4 of the home pager holds seven records; the count is checked again after the
        // pull, so a refresh must replace the records, not append to them.
        View photos = channel(main, 4);
        rows(photos, 7);
        pull(photos);
        rows(photos, 7);
        pause();
        // A slide of the channel opens HomeActivity, and its first child's title shows which
        // channel tree the slide handed over.
        assertTrue(tap(photos, "Discover Italy"));
        Intent home = opened(main, com.renvotec.goingnews.mvp.ui.activity.HomeActivity.class);
        assertEquals("Culture", slide(home).getChildList().get(0).getBaseStyle().getTitle());

        View headlines = channel(main, 0);
        // The same kind of list, now opened as its own screen from the Photos icon of channel 0.
        Activity list = through(main, headlines, "Photos", com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeImageListActivity.class);
        RecyclerView largeRows = rows(content(list), 7);
        assertTrue(Host.texts(content(list)).contains("Visa guide for travellers to Italy"));
        // an advertisement widget without params shows its one slide
        me.jessyan.art.base.BaseHolder<com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo> ad = (me.jessyan.art.base.BaseHolder<com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo>) largeRows.getAdapter().createViewHolder(largeRows, 0);
        // View type 0 is the advertisement holder; it is fed a hand-built record whose advertising
        // widget has one content item and no params.
        ad.setData(new com.google.gson.Gson().fromJson("{\"widget\":{\"attribute\":\"advertising\",\"content\":[{\"id\":\"a1\",\"title\":\"t\"}]}}", com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo.class), 0);
        // One content item gives a banner pager with exactly one page.
        assertEquals(1, ((ViewPager) ad.itemView.findViewById(R.id.banner_layout)).getAdapter().getCount());
        pull(content(list));
        rows(content(list), 7);
        // 105 is the typeId that the Photos icon carries, as the table in
        // everyIntentActivityCodeOpensItsScreen also lists it.
        assertEquals("105", dashboard(list.getIntent()).getIntentExtra().getBody().getTypeId());
        pause();
        assertTrue(tap(content(list), "Watch"));
        assertEquals("Videos", slide(opened(list, com.renvotec.goingnews.mvp.ui.activity.HomeActivity.class)).getChildList().get(0).getBaseStyle().getTitle());
    }

    @Test
    public void doubleSmallImageGridPagesAndPraisesAfterLogin() throws Exception {
        MainActivity main = main();
        // Culture grid is an icon on channel 0 that opens DoubleSmallImageListActivity.
        Activity grid = through(main, channel(main, 0), "Culture grid", com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity.class);
        RecyclerView list = rows(content(grid), 6);
        assertTrue(Host.texts(content(grid)).contains("Serie A title race tightens after the weekend"));
        pull(content(grid));
        rows(content(grid), 6);
        // Position 0 is a row that is laid out, and the same view object is reused for both praise
        // taps below.
        View first = list.getLayoutManager().findViewByPosition(0);
        // Records the server's count before the taps, so the later check wants exactly one more
        // like.
        int likes = server.likeNum("a1");
        // Tapped while logged out, the praise is not sent; the app starts the login screen, which
        // logIn takes next.
        first.findViewById(R.id.praise_layout).performClick();
        logIn(grid);
        // The second tap would fall inside the debounce of the first without this pause.
        pause();
        first.findViewById(R.id.praise_layout).performClick();
        // The count rises by exactly one, so the logged-out tap added nothing.
        assertTrue(Host.waitUntil(() -> server.likeNum("a1") == likes + 1));
        assertTrue(Host.waitUntil(() -> ((android.widget.CheckBox) first.findViewById(R.id.praise_iv)).isChecked()));
        // the praised record is the tapped article, not the grid's leading advertisement
        java.lang.reflect.Method wrapped = list.getAdapter().getClass().getMethod("getWrappedAdapter");
        wrapped.setAccessible(true);
        // getInfos is read from the wrapped adapter, so index 0 is the first record of the data,
        // not an extra row the wrapper adds.
        assertEquals(1, ((com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo) ((me.jessyan.art.base.DefaultAdapter<?>) wrapped.invoke(list.getAdapter())).getInfos().get(0)).getIsLike());
        // a special topic (body.specialId) shown as a grid lists its records
        com.renvotec.goingnews.app.utils.ActivityUtils.showDoubleSmallImageListActivity(main, new com.google.gson.Gson().fromJson("{\"title\":\"Special: Italy and China, 55 years of ties\",\"intentActivity\":\"doubleSmallImageList\","
                + "\"intentExtra\":{\"path\":\"omnimedia-app-appconfig/articleList/getArticleList\",\"body\":{\"specialId\":\"s1\"}}}", com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard.class));
        // The helper starts the screen from main, so opened takes that intent from main and the
        // screen is built from it.
        Activity special = start(com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity.class, opened(main, com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity.class));
        rows(content(special), 3);
        assertTrue(Host.texts(content(special)).contains("Prato celebrates the Lantern Festival"));
    }

    @Test
    public void magazineListsFromChannelAndIcon() throws Exception {
        MainActivity main = main();
        // Channel 7 is a magazine list with three records, checked before and after a refresh.
        View magazines = channel(main, 7);
        rows(magazines, 3);
        pull(magazines);
        rows(magazines, 3);
        Activity list = through(main, channel(main, 0), "Magazines", com.renvotec.goingnews.mvp.ui.activity.fixedpage.MagazineListActivity.class);
        rows(content(list), 3);
        pull(content(list));
        rows(content(list), 3);
        // The assertion message carries the texts found, so a failure shows what the page held
        // instead.
        assertTrue(Host.texts(content(list)).toString(), Host.waitUntil(() -> Host.texts(content(list)).contains("Cover story: the Year of the Snake.")));
    }

    @Test
    public void partnerPagesOpenTheirThemedLists() throws Exception {
        MainActivity main = main();
        Activity media = through(main, channel(main, 0), "Media", com.renvotec.goingnews.mvp.ui.activity.fixedpage.MediaListActivity.class);
        rows(content(media), 6);
        pull(content(media));
        rows(content(media), 6);
        // Each row holds the partner's row text on the media screen, the letter of its
        // OrgPartnerStyle screen class and a headline that screen must show.
        String[][] styles = {{"PrimaPress", "A", "Lake Como ferries return to the summer timetable"}, {"il Giornale", "B", "Inflation eases to 1.4 percent"},
                {"Lega Serie A", "C", "Serie A tour stops in Shanghai this summer"}, {"San Marino RTV", "D", "Mount Titano walking trails reopen"},
                {"Sky TG24", "E", "Snow closes two Alpine passes"}, {"Sciscione", "F", "Made in Italy leather goes east"}};
        for (String[] style : styles) {
            // The screen class is built from the letter, e.g. B gives OrgPartnerStyleBActivity;
            // the unchecked cast holds because through verifies the started class by name.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName("com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyle" + style[1] + "Activity");
            // All six partners are opened from the one media screen, each tap coming after a
            // debounce pause.
            Activity org = through(media, content(media), style[0], cls);
            RecyclerView list = org.findViewById(R.id.artical_list);
            assertTrue(style[0], Host.waitUntil(() -> Host.texts(content(org)).contains(style[2])));
            assertTrue(style[0] + " title shown", org.findViewById(R.id.head_title).isShown());
            // At least two items, so the list holds more than a single row.
            assertTrue(list.getAdapter().getItemCount() >= 2);
            pull(content(org));
            // The headline must still be there once the refresh has ended.
            assertTrue(Host.waitUntil(() -> Host.texts(content(org)).contains(style[2])));
        }
        // Channel 5 lists partners directly, and a row there must open the same style B screen.
        View partners = channel(main, 5);
        rows(partners, 3);
        through(main, partners, "il Giornale", com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleBActivity.class);
        View news = channel(main, 6);
        rows(news, 6);
        through(main, news, "Sky TG24", com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleEActivity.class);
    }

    @Test
    public void partnerVideoReportsItsPlayTime() throws Exception {
        MainActivity main = main();
        Activity media = through(main, channel(main, 0), "Media", com.renvotec.goingnews.mvp.ui.activity.fixedpage.MediaListActivity.class);
        rows(content(media), 6);
        Activity org = through(media, content(media), "PrimaPress", com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleAActivity.class);
        RecyclerView list = rows(content(org), 2);
        // Row 1 is a video; fl_container is the view its click listener is on.
        View video = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.fl_container);
        video.performClick();
        // Advances the main looper by five seconds of virtual time, so the player reports five
        // seconds played without the test waiting that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Pauses the newest screen, the partner page, the step after which the test expects the
        // server to record a play event with eventType 5.
        started.get(started.size() - 1).pause();
        assertTrue(Host.waitUntil(() -> server.buriedPoints().stream().anyMatch(p -> "5".equals(p.get("eventType").getAsString()))));
    }

    @Test
    public void partnerPagesOfThePartnerChannelCarryTheirNameAsTitle() throws Exception {
        MainActivity main = main();
        View partners = channel(main, 5);
        rows(partners, 3);
        for (String[] org : new String[][]{{"il Giornale", "B"}, {"Lega Serie A", "C"}}) {
            // asSubclass turns the loaded class into a Class of Activity without an unchecked
            // cast, failing at once if it is not one.
            Activity page = through(main, partners, org[0], Class.forName("com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyle" + org[1] + "Activity").asSubclass(Activity.class));
            // The head title must read exactly the partner's name from the channel row.
            assertEquals(org[0], ((TextView) page.findViewById(R.id.head_title)).getText().toString());
            assertTrue(org[0] + " title shown", page.findViewById(R.id.head_title).isShown());
        }
    }

    /** The shown page list that shows this text. */
    static RecyclerView listWith(View v, String text) {
        // Needs the id artical_list, shown on screen (the view and all its ancestors visible) and
        // containing the text; the first such list found depth first is returned.
        if (v.getId() == R.id.artical_list && v.isShown() && Host.texts(v).contains(text)) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = listWith(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void tvArticleListPagesAndOpensEachItemsScreen() throws Exception {
        MainActivity main = main();
        com.renvotec.goingnews.mvp.ui.widget.plugs.DynamicBottomTabLayout tabs = main.findViewById(R.id.main_bottom_tab_layout);
        // Waits for all six bottom tabs, since they are built after the screen starts.
        assertTrue(Host.waitUntil(() -> tabs.getChildCount() == 6));
        View tab = findText(tabs, "TV");
        while (!(tab instanceof android.widget.CompoundButton)) tab = (View) tab.getParent();
        tab.performClick();
        RecyclerView[] list = new RecyclerView[1];
        // The assignment inside the lambda keeps the found list for use after the wait.
        assertTrue(Host.waitUntil(() -> (list[0] = listWith(content(main), "GoingNews Monthly, February 2025")) != null));
        // The grandparent of the list is the page root that rows and pull search for the list and
        // the swipe layout.
        View tv = (View) list[0].getParent().getParent();
        rows(tv, 5);
        pull(tv);
        rows(tv, 5);
        // The article row starts ArticleDetailActivity, and the record id it hands over is a1.
        assertEquals("a1", dashboard(through(main, tv, "Rome opens three new stations on metro line C", com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity.class).getIntent()).getId());
        pause();
        tap(tv, "GoingNews Monthly, February 2025");
        // A magazine row first shows a dialog; only the dialog_yes button lets the magazine screen
        // start.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.dialog_yes));
        assertEquals("m2", dashboard(opened(main, com.renvotec.goingnews.mvp.ui.activity.article.MagazineActivity.class)).getId());
        through(main, tv, "Carnival of Venice in twelve pictures", com.renvotec.goingnews.mvp.ui.activity.article.AlbumActivity.class);
    }


    /** The page a channel of the home tab shows (the channel pager keeps its neighbours alive). */
    static View channel(MainActivity main, int index) {
        // The lookup runs once, so if the pager is missing the wait below fails rather than
        // throwing.
        ViewPager channels = main.findViewById(R.id.home_fragment_channel_pager);
        // Needs more pages than index, e.g. index 7 needs a count of at least 8.
        assertTrue(Host.waitUntil(() -> channels != null && channels.getAdapter() != null && channels.getAdapter().getCount() > index));
        channels.setCurrentItem(index);
        // The condition never holds, so this waits as long as Host.waitUntil allows, letting the
        // chosen page load; its result is ignored.
        Host.waitUntil(() -> false);
        // The fragment the adapter returns for that index must already have a view, which is the
        // page root handed back.
        return ((com.renvotec.goingnews.mvp.ui.adapter.FragmentPageAdapter) channels.getAdapter()).getItem(index).getView();
    }

    /** The records a list holds (without the paging row Paginate adds). */
    static int records(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        try {
            // When the list is wrapped, the count comes from the inner adapter: e.g. seven records
            // plus a paging row give 8 items on the wrapper but 7 here.
            java.lang.reflect.Method wrapped = adapter.getClass().getMethod("getWrappedAdapter");
            wrapped.setAccessible(true);
            adapter = (RecyclerView.Adapter<?>) wrapped.invoke(adapter);
        } catch (ReflectiveOperationException e) {
            // not wrapped
        }
        // With no getWrappedAdapter method, the adapter's own count is used as is.
        return adapter.getItemCount();
    }

    /** Waits until the page's list holds this many rows. */
    static RecyclerView rows(View page, int count) {
        // The page must contain an artical_list view; this is looked up once and reused while
        // waiting.
        RecyclerView list = page.findViewById(R.id.artical_list);
        // Waits for the exact count, so too many rows after a refresh fail just as too few do.
        boolean ok = Host.waitUntil(() -> list.getAdapter() != null && records(list) == count);
        // The message repeats the last count seen, e.g. rows 14 of 7 when a refresh appended
        // instead of replacing.
        assertTrue("rows " + (list.getAdapter() == null ? 0 : records(list)) + " of " + count, ok);
        return list;
    }

    /** Pulls the list down as a user does: the layout's refresh listener runs. */
    static void pull(View page) throws Exception {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = page.findViewById(R.id.swipe_refresh_layout);
        // mListener is the listener the layout keeps; calling it directly runs the same refresh as
        // a user's pull, which setRefreshing alone would not trigger.
        java.lang.reflect.Field f = layout.getClass().getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        // The wait's result is ignored; a refresh that is still running shows up in the row counts
        // the callers check next.
        Host.waitUntil(() -> !layout.isRefreshing());
    }

    static com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard dashboard(Intent intent) {
        // The dashboard the list and detail screens receive under the
        // intent_home_head_sub_dashboard_article extra, cast to HeaderDashboard.
        return (com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
    }

    /** The screen the last tap started, checked for its class. */
    Intent opened(Activity from, Class<?> screen) {
        Intent[] n = new Intent[1];
        // Unlike next, this takes the very next started intent with no skipping, so an earlier
        // unexpected screen makes the class check fail.
        Host.waitUntil(() -> (n[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(screen.getSimpleName() + " opened", n[0]);
        // Compares full class names, so a screen of the same simple name in another package would
        // not pass.
        assertEquals(screen.getName(), n[0].getComponent().getClassName());
        return n[0];
    }

    @Test
    public void smallImageListsPageRefreshAndAskBeforeMagazine() throws Exception {
        MainActivity main = main();
        // Channel 3 holds eight small image records.
        View culture = channel(main, 3);
        rows(culture, 8);
        assertTrue(Host.texts(culture).contains("Prato celebrates the Lantern Festival"));
        pull(culture);
        rows(culture, 8);
        // the app is left and come back to while the list reloads: the pages after the first still load
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ((com.renvotec.goingnews.mvp.ui.adapter.FragmentPageAdapter)
                ((ViewPager) main.findViewById(R.id.home_fragment_channel_pager)).getAdapter()).getItem(3)).onRefresh();
        // The last started controller is main, from main(); pausing and resuming it while the
        // second refresh runs must not stop the list from reaching all eight rows.
        started.get(started.size() - 1).pause().resume();
        rows(culture, 8);
        pause();
        assertTrue(tap(culture, "GoingNews Monthly, March 2025"));
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Declining the dialog must start no screen, which the null next intent below shows.
        tap(ask.getWindow().getDecorView(), main.getString(R.string.dialog_no));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        pause();
        tap(culture, "GoingNews Monthly, March 2025");
        ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(ask.getWindow().getDecorView(), main.getString(R.string.dialog_yes));
        // The magazine row hands over the record id m1.
        assertEquals("m1", dashboard(opened(main, com.renvotec.goingnews.mvp.ui.activity.article.MagazineActivity.class)).getId());
    }

    @Test
    public void singleDashboardRefreshesAgainAfterAFailedRefresh() throws Exception {
        MainActivity main = main();
        // Food is an icon on channel 0 that opens SingleDashboardActivity with five records.
        Activity food = through(main, channel(main, 0), "Food", com.renvotec.goingnews.mvp.ui.activity.fixedpage.SingleDashboardActivity.class);
        rows(content(food), 5);
        String live = System.getProperty("goingnews.server");
        // Port 0 lets the system pick a free port, and the socket is closed when the try ends, so
        // nothing listens there and the refresh's request fails.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("goingnews.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            pull(content(food));
        } finally {
            // The finally puts the live server address back even if the pull throws, so the later
            // steps reach the backend again.
            System.setProperty("goingnews.server", live);
        }
        // a user's pull shows the spinner, then asks for the refresh
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout spinner = food.findViewById(R.id.swipe_refresh_layout);
        // The spinner is set by hand to stand for the one a user's pull shows; the listener call
        // that follows is the refresh request.
        spinner.setRefreshing(true);
        pull(content(food));
        // After the failed refresh, a new refresh must still run and clear the spinner, not be
        // skipped.
        assertTrue("spinner stopped", !spinner.isRefreshing());
        // The records come back in full from the live server.
        rows(content(food), 5);
    }

    @Test
    public void everyIntentActivityCodeOpensItsScreen() throws Exception {
        MainActivity main = main();
        View headlines = channel(main, 0);
        // Each row holds the icon's label on channel 0, the screen class in fixedpage it must
        // start and the typeId of the body it hands over.
        String[][] icons = {{"Photos", "LargeImageListActivity", "105"}, {"Food", "SingleDashboardActivity", "301"},
                {"Videos", "VideoListActivity", "102"}, {"Reports", "LargeVideoListActivity", "601"}, {"Culture grid", "DoubleSmallImageListActivity", "602"},
                {"Media", "MediaListActivity", "604"}, {"Magazines", "MagazineListActivity", "108"}, {"Shorts", "ShortVideoListActivity", "603"}};
        java.util.Map<String, Intent> screens = new java.util.HashMap<>();
        for (String[] icon : icons) {
            // Each icon is tapped after its own debounce pause; the screens are only recorded here
            // and started after all taps.
            pause();
            assertTrue(icon[0], tap(headlines, icon[0]));
            Intent intent = opened(main, Class.forName("com.renvotec.goingnews.mvp.ui.activity.fixedpage." + icon[1]));
            assertEquals(icon[2], dashboard(intent).getIntentExtra().getBody().getTypeId());
            // The intents are kept by label so each screen can be built below from exactly what
            // its tap produced.
            screens.put(icon[0], intent);
        }
        // each screen is titled by its icon's dashboardName
        for (String[] icon : icons) {
            // Each screen's head title must equal its icon's label, e.g. Photos for
            // LargeImageListActivity.
            Activity screen = start(Class.forName("com.renvotec.goingnews.mvp.ui.activity.fixedpage." + icon[1]).asSubclass(Activity.class), screens.get(icon[0]));
            assertEquals(icon[0], ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
        }
        // opened without a dashboard (the helper then leaves the extra out), the lists still open, untitled
        com.renvotec.goingnews.app.utils.ActivityUtils.showLargeImageListActivity(main, null);
        // With a null dashboard the head title is the empty string, and the list screen still
        // starts through next.
        assertEquals("", ((TextView) next(main).findViewById(R.id.head_title)).getText().toString());
        com.renvotec.goingnews.app.utils.ActivityUtils.showShortVideoListActivity(main, null);
        assertEquals("", ((TextView) next(main).findViewById(R.id.head_title)).getText().toString());
        // the "More" ("Altro" in Italian) of a compartment opens its list (7002)
        pause();
        // Altro is the Italian label of the More link of a compartment, found only while it is
        // laid out on channel 0.
        assertTrue(tap(headlines, "Altro"));
        assertEquals("104", dashboard(opened(main, com.renvotec.goingnews.mvp.ui.activity.fixedpage.SmallImageListActivity.class)).getIntentExtra().getBody().getTypeId());
        // a special list (7002 with body.specialId) shows its own records
        RecyclerView feed = headlines.findViewById(R.id.artical_list);
        String special = "Special: Italy and China, 55 years of ties";
        // Each try scrolls the feed to its last item, since the special row is only found once it
        // has been laid out.
        assertTrue(Host.waitUntil(() -> {
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            return findText(headlines, special) != null;
        }));
        Activity specialList = through(main, headlines, special, com.renvotec.goingnews.mvp.ui.activity.fixedpage.SmallImageListActivity.class);
        // The special list gets body.specialId s1 rather than a typeId.
        assertEquals("s1", dashboard(specialList.getIntent()).getIntentExtra().getBody().getSpecialId());
        rows(content(specialList), 3);
        assertTrue(Host.texts(content(specialList)).contains("Prato celebrates the Lantern Festival"));
        pull(content(specialList));
        rows(content(specialList), 3);
        // browser (7006) and short video (7020) rows
        Activity photos = start(com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeImageListActivity.class, screens.get("Photos"));
        // The stored Photos intent builds a new list screen, whose seven records include a browser
        // row.
        rows(content(photos), 7);
        Activity browser = through(photos, content(photos), "Visa guide for travellers to Italy", com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity.class);
        // A browser row still opens ArticleDetailActivity, with browser as the intentActivity it
        // hands over.
        assertEquals("browser", dashboard(browser.getIntent()).getIntentActivity());
        Activity shorts = start(com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoListActivity.class, screens.get("Shorts"));
        assertTrue(Host.waitUntil(() -> findText(content(shorts), "Sunrise over the Dolomites") != null));
        pause();
        tap(content(shorts), "Sunrise over the Dolomites");
        Intent shortVideo = opened(shorts, com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoActivity.class);
        // The short video row hands over record id sv1.
        assertEquals("sv1", dashboard(shortVideo).getId());
        // and so is a short video opened from the list
        Activity one = start(com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoActivity.class, shortVideo);
        // The short video screen, built from the intent the list started, shows the title of the
        // list's Shorts icon.
        assertEquals("Shorts", ((TextView) one.findViewById(R.id.head_title)).getText().toString());
    }

}
