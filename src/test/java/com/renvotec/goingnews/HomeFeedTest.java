/*
 * Robolectric tests drive the home screen against a local backend that is started once for the
 * whole class. Each test starts MainActivity, either through the WelcomeActivity hand-off or from
 * the served configuration after editing it as JSON. It then finds the HomeFragment, its channel
 * ViewPager and tab strip, clicks views and asserts on texts, page fragments and the screens that
 * get started. Static state is shared by the helpers: the backend, the MainActivity controller and
 * the place the Geocoder shadow reports, which deviceIn sets and grantLocation pairs with a
 * permission and a fix. Waits go through Host.waitUntil, except where a one-second tap debounce is
 * waited out with sleep.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.WelcomeRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.ui.activity.HomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ChangeWeatherCityActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;
import com.renvotec.goingnews.mvp.ui.fragment.HomeFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.LargeImageListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.MagazineListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.NewOrgPartnerFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.SingleDashboardFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.VideoListFragment;
import com.renvotec.goingnews.mvp.ui.widget.ChangeLangDialog;

import java.util.Collections;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.SPUtils;

/**
 * Every test runs under Robolectric with PlaceGeocoder replacing Geocoder, so each Geocoder the
 * app builds answers from the same static list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeFeedTest.PlaceGeocoder.class)
public class HomeFeedTest {
    /** Robolectric's ShadowGeocoder answers per instance; the app makes a new Geocoder for each look-up. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * The list is static, so it holds across Geocoder instances. It starts empty, so look-ups
         * find no address until deviceIn sets one, and freshProcess does not reset it.
         */
        static List<Address> place = Collections.emptyList();

        /**
         * Reporting a geocoder as present lets the app go on to call getFromLocation instead of
         * skipping the look-up.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates and the max count are ignored: every look-up returns the whole
         * configured list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return place;
        }
    }

    /**
     * Started before the first test and stopped after the last, so all tests share one backend;
     * the feed test reads its like count for an article to confirm a praise reached the server.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Started before any test so that startMain can fetch configuration and feeds from it.
        server = Host.startBackend();
    }

    /** Each test is a fresh app process: Robolectric gives it a new Application, so process-wide singletons start over. */
    @org.junit.Before
    public void freshProcess() throws Exception {
        // Every media source reports a 60_000 ms duration and no preparation delay, so video
        // players in channel pages can prepare without real media.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Drops video views registered by an earlier test's activities so they are not reused in
        // this one.
        xyz.doikki.videoplayer.player.VideoViewManager.instance().removeAll();
        // The static instance is cleared through reflection so that the next use builds a new one
        // for this test's Application instead of keeping an earlier test's.
        java.lang.reflect.Field location = com.renvotec.goingnews.app.utils.LocationUtils.class.getDeclaredField("sInstance");
        location.setAccessible(true);
        location.set(null, null);
        // Clears the default EventBus's subscription list so that activities from earlier tests no
        // longer receive this test's events.
        java.lang.reflect.Field bus = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions");
        bus.setAccessible(true);
        ((List<?>) bus.get(org.simple.eventbus.EventBus.getDefault())).clear();
    }

    /**
     * Shuts down the backend shared by every test once the class is done.
     */
    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * Set only by the no-argument startMain; the feed test pauses and resumes it around the login
     * screen, so tests that use the Consumer variant must not rely on it.
     */
    private static org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A returning user (English chosen, agreement accepted) opens the app from the launcher. */
    private static MainActivity startMain() {
        // Language and first-run flags are stored before WelcomeActivity is built, so it starts
        // MainActivity directly in English.
        LanguageKeeper.setLanguageID(app(), "3");
        LanguageKeeper.setLanguageName(app(), "English");
        SPUtils.setAppFirstRun(false);
        SPUtils.setWelcomeFirstRun(false);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity starts MainActivity asynchronously, so this waits until an intent is
        // queued. peek leaves the intent in place and getNext then consumes it, so MainActivity is
        // built with the exact extras Welcome prepared.
        Host.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        mainController = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        return mainController.get();
    }

    /** MainActivity started with the Intent the app builds, from the configuration the backend serves (as edited). */
    private static MainActivity startMain(Consumer<JsonObject> homeTab) {
        LanguageKeeper.setLanguageID(app(), "3");
        LanguageKeeper.setLanguageName(app(), "English");
        // The arguments are passed exactly as the app's own request uses them; blockingFirst holds
        // the test until the backend's first answer arrives.
        AppConfigInfo config = ArtUtils.obtainAppComponentFromContext(app()).repositoryManager()
                .createRepository(WelcomeRepository.class).getAppConfigInfo(10, "English", 8083, 21).blockingFirst();
        Gson gson = new Gson();
        // Converting to a JSON tree lets a test change any field, even ones without setters. The
        // consumer edits the first dashboardTreeItem in place, and the edited tree is turned back
        // into an AppConfigInfo.
        JsonObject tree = gson.toJsonTree(config).getAsJsonObject();
        homeTab.accept(tree.getAsJsonObject("layout").getAsJsonArray("dashboardTreeItem").get(0).getAsJsonObject());
        // The activity is built but not set up; it serves only as the context for
        // showMainActivity, and the intent it would start is taken from its shadow.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
        ActivityUtils.showMainActivity(welcome, gson.fromJson(tree, AppConfigInfo.class));
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Looks only at the activity's top-level fragments, not child fragments, and returns the first
     * HomeFragment; if there is none, the test fails with an AssertionError.
     */
    private static HomeFragment home(Activity activity) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home fragment");
    }

    private static ViewPager pager(Activity activity) {
        return home(activity).getView().findViewById(R.id.home_fragment_channel_pager);
    }

    /**
     * Asks the pager's adapter for the item at the current position, which the tests use to check
     * the type of the page on screen.
     */
    private static Fragment page(Activity activity) {
        ViewPager pager = pager(activity);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /**
     * The tests treat child i of this layout as the tab for pager position i, so clicking child 1
     * expects pager item 1.
     */
    private static ViewGroup tabs(Activity activity) {
        return home(activity).getView().findViewById(R.id.layout_title);
    }

    /** The class of the next screen the activity starts (permission prompts skipped), or null. */
    private static String started(Activity from) {
        // A one-element array lets the lambda hand the class name out, because it cannot assign a
        // local variable.
        String[] name = new String[1];
        Host.waitUntil(() -> {
            Intent i;
            // Drains queued intents and discards those without a component, such as permission
            // prompts, until an explicit one appears. If the wait ends with none, name stays null
            // and the method returns null; otherwise only the part after the last dot is kept,
            // e.g. "x.y.SearchActivity" gives "SearchActivity".
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    name[0] = i.getComponent().getClassName();
                    return true;
                }
            }
            return false;
        });
        return name[0] == null ? null : name[0].substring(name[0].lastIndexOf('.') + 1);
    }

    private static RecyclerView feed(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.artical_list);
        // The adapter must already be attached; only the item count is waited for.
        Host.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Scrolls the list until a row showing the text is on screen. */
    private static View row(RecyclerView list, String text) {
        // The condition lets the loop run past the current item count only when waitForMore sees
        // the list grow. Scrolling to the last row therefore triggers the next page, and the
        // search ends with an AssertionError once nothing more arrives.
        for (int i = 0; i < list.getAdapter().getItemCount() || waitForMore(list, i); i++) {
            list.scrollToPosition(i);
            final int at = i;
            // Scrolling does not lay the row out at once, so the loop waits for a view at that
            // position before reading its texts.
            Host.waitUntil(() -> list.getLayoutManager().findViewByPosition(at) != null);
            View row = list.getLayoutManager().findViewByPosition(i);
            if (row != null && Host.texts(row).contains(text)) return row;
        }
        throw new AssertionError("no row shows " + text + " in " + list.getAdapter().getItemCount());
    }

    /** At the end of the list: whether the next page arrives. */
    private static boolean waitForMore(RecyclerView list, int count) {
        // Relies on Host.waitUntil returning whether the condition became true before it gave up.
        return Host.waitUntil(() -> list.getAdapter().getItemCount() > count);
    }

    private static String text(View root, int id) {
        // The view with this id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pullToRefresh(Fragment page) throws Exception {
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_refresh_layout);
        // Calls the refresh listener held in SwipeRefreshLayout's private field directly, skipping
        // the drag gesture; the page must already have registered a listener.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    @Test
    public void homeTabShowsHeaderChannelsAndEachChannelByStyle() throws Exception {
        MainActivity main = startMain();
        // The first four texts come from the header, and the next eight are the channel tabs in
        // pager order, so "Videos" is tab 1, "Photos" tab 4, "Partners" tab 5 and "Magazines" tab
        // 7.
        List<String> seen = Host.texts(home(main).getView());
        assertEquals(java.util.Arrays.asList("Offline", "Search", "English", "Scan", "Headlines", "Videos", "Clips",
                "Culture", "Photos", "Partners", "Partner news", "Magazines"), seen.subList(0, 12));
        assertTrue(page(main) instanceof SingleDashboardFragment);

        // Each click is followed by started, which consumes the queued intent, so the next check
        // sees only the next screen.
        main.findViewById(R.id.search).performClick();
        assertEquals("SearchActivity", started(main));
        main.findViewById(R.id.offline_read_layout).performClick();
        assertEquals("OfflineReadingActivity", started(main));
        main.findViewById(R.id.change_lang_layout).performClick();
        // The language switch shows a dialog rather than a new screen, so the latest dialog is
        // checked and then dismissed so that later clicks reach the activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangeLangDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        tabs(main).getChildAt(1).performClick();
        Host.waitUntil(() -> pager(main).getCurrentItem() == 1);
        assertTrue(page(main) instanceof VideoListFragment);
        tabs(main).getChildAt(7).performClick();
        Host.waitUntil(() -> pager(main).getCurrentItem() == 7);
        assertTrue(page(main) instanceof MagazineListFragment);

        // "more" lists every channel; choosing one shows its page
        main.findViewById(R.id.more_title).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // Eight texts, one per channel, mean the popup list is filled; position 5 in it is
        // "Partners".
        Host.waitUntil(() -> Host.texts(popup).size() == 8);
        RecyclerView channels = (RecyclerView) findList(popup);
        channels.getLayoutManager().findViewByPosition(5).performClick();
        Host.waitUntil(() -> pager(main).getCurrentItem() == 5);
        assertTrue(page(main) instanceof NewOrgPartnerFragment);

        // a discovery slide of the Photos channel opens its child channels in HomeActivity, with a back arrow
        tabs(main).getChildAt(4).performClick();
        Host.waitUntil(() -> pager(main).getCurrentItem() == 4);
        LargeImageListFragment photos = (LargeImageListFragment) page(main);
        RecyclerView list = photos.getView().findViewById(R.id.artical_list);
        // Unlike feed, this also waits for the adapter to be attached, because the Photos page may
        // not have set it yet.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The row is found first, and then the exact TextView holding the slide title is clicked,
        // not the whole row.
        View slide = findText(row(list, "Discover Italy"), "Discover Italy");
        slide.performClick();
        HomeActivity discover = Host.follow(main);
        assertNotNull(discover);
        Host.waitUntil(() -> tabs(discover).getChildCount() == 2);
        assertEquals(java.util.Arrays.asList("Culture", "Photos"), Host.texts(tabs(discover)));
        // its second channel (no regional limits) outlives the location check made a second later
        assertNull("no crash after the check", Host.crashDuring(() -> {
            tabs(discover).getChildAt(1).performClick();
            long chosen = System.currentTimeMillis();
            Host.waitUntil(() -> System.currentTimeMillis() - chosen > 1500);
        }));
        assertTrue(page(discover) instanceof LargeImageListFragment);
        View back = discover.findViewById(R.id.iv_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(discover.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void shadowAboveTheTabsKeepsTheLastRowReadable() {
        MainActivity main = startMain();
        ViewGroup layout = main.findViewById(R.id.main_layout);
        // The last child of the main layout is taken to be the shadow band, drawn over the
        // content, and its bottom must meet the top of the bottom tab bar.
        View shadow = layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(main.findViewById(R.id.main_bottom_tab_layout).getTop(), shadow.getBottom());
        // A bitmap the size of the band is filled opaque white to stand for a white row beneath
        // it, and the band is drawn over it. The red channel of the center pixel must stay at or
        // above 0xE6 out of 0xFF; on failure, the message shows the pixel in hex.
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        shown.eraseColor(0xFFFFFFFF);
        shadow.draw(new android.graphics.Canvas(shown));
        // a white row under the band stays near white, so its dark text keeps its contrast
        assertTrue(Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)),
                android.graphics.Color.red(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) >= 0xE6);
    }

    @Test
    public void channelFeedPagesRefreshesAndActsOnItems() throws Exception {
        MainActivity main = startMain();
        Fragment headlines = page(main);
        RecyclerView list = feed(headlines);
        assertEquals(15, list.getAdapter().getItemCount()); // first 10 records, compartments split into rows
        for (String kind : new String[]{"In pictures", "Photos", "Rome opens three new stations on metro line C",
                "Milan Design Week opens with record visitors", main.getString(R.string.open_location_permission), "Italy", "Sport and culture",
                "Special: Italy and China, 55 years of ties", "Most read"}) {
            // Each kind of row must be reachable; row scrolls through the list and would load
            // further pages if a kind were not on the first one.
            row(list, kind);
        }
        // a one-row icon widget of one icon a page gives each icon its page
        ArticleInfo oneAPage = new Gson().fromJson("{widget:{attribute:'icon',params:{name:'Sections',rowNum:'one',eachRowNum:1,"
                + "pictureStyle:'big'},content:[{title:'Photos'},{title:'Videos'},{title:'Shorts'}]}}", ArticleInfo.class);
        // The holder for view type 0 is created and bound by hand, outside the list, to test one
        // widget shape without a backend record.
        BaseHolder<ArticleInfo> icons = (BaseHolder<ArticleInfo>) list.getAdapter().createViewHolder(list, 0);
        icons.setData(oneAPage, 0);
        assertEquals(3, ((ViewPager) icons.itemView.findViewById(R.id.icon_viewpager)).getAdapter().getCount());
        // a video titled neither up nor down, in a compartment or a large widget, takes the title-down layout
        ArticleInfo sideTitled = new Gson().fromJson("{widget:{attribute:'compartment',params:{name:'Clips',titlePosition:'right'},"
                + "content:[{id:'v1',title:'Evening bulletin',videoUrl:'/video/v1.mp4',coverStyle:1}]}}", ArticleInfo.class);
        // The same view-type-0 holder is bound first with a compartment and then with a large
        // widget, both with a right-side title position.
        BaseHolder<ArticleInfo> clips = (BaseHolder<ArticleInfo>) list.getAdapter().createViewHolder(list, 0);
        clips.setData(sideTitled, 0);
        // The row is given the list's width exactly and left free in height, and then laid out.
        clips.itemView.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        clips.itemView.layout(0, 0, clips.itemView.getMeasuredWidth(), clips.itemView.getMeasuredHeight()); // the compartment binds its rows
        assertTrue(Host.texts(clips.itemView).contains("Evening bulletin"));
        clips.setData(new Gson().fromJson("{title:'Evening bulletin',videoUrl:'/video/v1.mp4',coverStyle:1,"
                + "widget:{attribute:'large',params:{titlePosition:'right'}}}", ArticleInfo.class), 0);
        assertEquals("Evening bulletin", text(clips.itemView, R.id.article_large_title));
        // scrolling to the end loads the next pages until all 22 records are shown
        for (String kind : new String[]{"Shorts", "From our partners", "Services", "Special: the Winter Olympics 2026"}) {
            row(list, kind);
        }
        // The lambda scrolls to the last row on every poll, so each page that arrives triggers the
        // next load until the count reaches 26.
        Host.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 26;
        });
        assertEquals(26, list.getAdapter().getItemCount());
        list.scrollToPosition(0); // a pull comes from the top of the list
        Host.waitUntil(() -> list.getLayoutManager().findViewByPosition(0) != null);
        pullToRefresh(headlines);
        // A refresh replaces the loaded pages with the first page only, so the count goes back to
        // 15.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 15);
        assertEquals(15, list.getAdapter().getItemCount());

        // praise asks to log in first
        View article = row(list, "Rome opens three new stations on metro line C");
        // The count starts at 12. A praise while logged out opens the login screen instead, and
        // MainActivity is paused and resumed around the login to mirror leaving and coming back.
        assertEquals("12", text(article, R.id.fav_num_text));
        article.findViewById(R.id.praise_layout).performClick();
        assertEquals("LoginActivity", started(main));
        mainController.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.logInAsReader(login);
        mainController.resume();
        // The row is looked up again after resuming instead of reusing the earlier view.
        View again = row(list, "Rome opens three new stations on metro line C");
        again.findViewById(R.id.praise_layout).performClick();
        Host.waitUntil(() -> "13".equals(text(again, R.id.fav_num_text)));
        assertEquals("13", text(again, R.id.fav_num_text));
        assertTrue(((CheckBox) again.findViewById(R.id.praise_iv)).isChecked());
        // Confirms the like was stored by the backend and not only shown in the row.
        assertEquals(13, server.likeNum("a1"));

        // Share, detail and "more" each start a different screen, and started consumes each intent
        // before the next tap.
        again.findViewById(R.id.share_layout).performClick();
        assertEquals("ShareDialogActivity", started(main));
        again.performClick();
        assertEquals("ArticleDetailActivity", started(main));
        Thread.sleep(1100); // taps within a second of the last one are dropped
        row(list, "Italy").findViewById(R.id.goto_more_RL).performClick();
        assertEquals("SmallImageListActivity", started(main));
        // the column label opens that channel as its own screen, which loads its feed
        Thread.sleep(1100);
        // tap climbs from the "Food" text to the nearest clickable ancestor, as a real touch
        // would.
        tap(row(list, "Food"), "Food");
        Activity channel = Host.follow(main);
        assertEquals("SingleDashboardActivity", channel.getClass().getSimpleName());
        RecyclerView channelList = channel.findViewById(R.id.artical_list);
        // The channel screen loads its own feed, which is waited for until it holds five rows.
        Host.waitUntil(() -> channelList.getAdapter().getItemCount() == 5);
        assertTrue(Host.texts(row(channelList, "Taste of Italy")).contains("Prato celebrates the Lantern Festival"));
    }

    private static View findList(View root) {
        // Depth-first, pre-order search that returns the first RecyclerView found, or null if
        // there is none.
        if (root instanceof RecyclerView) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findList(((ViewGroup) root).getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The device has location on and stands in the given place (the geocoder names it). */
    private static void deviceIn(String city, String country) {
        // Turns location and the GPS provider on and sets the single place every geocoder look-up
        // returns; no permission is granted here, so the app still cannot read a position.
        LocationManager lm = app().getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The Address locale only feeds the constructor; the tests read just the locality and the
        // country code.
        Address address = new Address(Locale.ITALY);
        address.setLocality(city);
        address.setCountryCode(country);
        PlaceGeocoder.place = Collections.singletonList(address);
    }

    /** The user grants location: from now on the app gets a fix (Robolectric does not withhold it by itself). */
    private static void grantLocation() {
        // Grants both fine and coarse location. The simulated fix is stamped with the current
        // time, so it is the latest the location manager has.
        shadowOf(app()).grantPermissions(LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.9);
        here.setLongitude(12.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(here);
    }

    /**
     * Both location permissions, granted together by grantLocation.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void weatherFollowsLocationOrTheChosenCity() {
        deviceIn("Roma", "IT");
        MainActivity main = startMain();
        RecyclerView list = feed(page(main));
        // without the location permission the card asks for it or for a city
        View weather = row(list, main.getString(R.string.open_location_permission));
        // Before the permission is granted, the card's city field shows the choose-city tip
        // instead of a place name.
        assertEquals(main.getString(R.string.chooes_city_tip), text(weather, R.id.weather_city));

        grantLocation();
        // Tapping the weather icon after the grant makes the card fetch again, and the city name
        // comes from the geocoder's place, "Roma".
        weather.findViewById(R.id.weather_iv).performClick();
        Host.waitUntil(() -> "Roma".equals(text(weather, R.id.weather_city)));
        assertEquals("Roma", text(weather, R.id.weather_city));
        assertEquals("Sunny 19℃", text(weather, R.id.weather_iv));

        weather.findViewById(R.id.weather_more_layout).performClick();
        // The chooser intent is kept so that its result can be delivered to MainActivity against
        // the same request.
        Host.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeWeatherCityActivity.class.getName(), choose.getComponent().getClassName());
        ChangeWeatherCityActivity cities = Robolectric.buildActivity(ChangeWeatherCityActivity.class, choose).setup().get();
        ListView names = cities.findViewById(R.id.weather_city_list);
        Host.waitUntil(() -> names.getAdapter().getCount() == 5);
        assertEquals("Milano", names.getAdapter().getItem(1));
        // Chooses position 1, "Milano"; the chooser finishes with a result, which receiveResult
        // hands to MainActivity by hand.
        names.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(choose, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        Host.waitUntil(() -> "Milano".equals(text(weather, R.id.weather_city)));
        assertEquals("Cloudy 14℃", text(weather, R.id.weather_iv));
    }

    @Test
    public void regionalChannelAsksForLocationSendsTheCountryAndReloads() throws Exception {
        deviceIn("Milano", "IT");
        MainActivity main = startRegional();
        RecyclerView list = feed(page(main));
        // Without the permission, no country is sent, so the regional channel shows the same 15
        // rows as the general feed.
        assertEquals(15, list.getAdapter().getItemCount()); // no permission: no country sent, the general feed

        // coming back to the channel asks for the permission; once granted the page reloads with the country
        tabs(main).getChildAt(1).performClick();
        tabs(main).getChildAt(0).performClick();
        Host.waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        grantLocation();
        // The result is delivered by hand, with one grant for each of the two requested
        // permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecyclerView regional = feed(page(main));
        // With the permission granted, the country code "IT" from the geocoder is sent and the
        // regional feed of three items replaces the general one.
        Host.waitUntil(() -> regional.getAdapter().getItemCount() == 3);
        assertEquals("IT", GoingNewsApplication.getApplication().getLocation());
        assertTrue(Host.texts(row(regional, "San Marino hosts the small states summit")).size() > 0);
    }

    private static MainActivity startRegional() {
        // Marks the first child channel of the home tab as regional by adding isRegionalLimits to
        // its intent body before MainActivity is built.
        return startMain(home -> home.getAsJsonArray("childList").get(0).getAsJsonObject()
                .getAsJsonObject("intentExtra").getAsJsonObject("body").addProperty("isRegionalLimits", 1));
    }

    /** Leaves the channel for the next one and comes back, waiting out the check made a second after each. */
    private static void revisit(MainActivity main, View banner, int expectedVisibility) {
        // Tab 1 must hide the banner first, so a later VISIBLE comes from returning to tab 0
        // rather than from a stale state.
        tabs(main).getChildAt(1).performClick();
        Host.waitUntil(() -> banner.getVisibility() == View.GONE);
        tabs(main).getChildAt(0).performClick();
        Host.waitUntil(() -> banner.getVisibility() == expectedVisibility);
    }

    @Test
    public void locationBannerAfterRefusalAndItsIgnoreChoices() {
        deviceIn("Milano", "IT");
        MainActivity main = startRegional();
        // Starts from the close button's root view, finds the check layout and takes its parent as
        // the banner that holds both.
        View banner = main.findViewById(R.id.location_failed_close).getRootView().findViewById(R.id.location_check_layout);
        banner = (View) banner.getParent();
        final View bar = banner;
        // Before any refusal, coming back to the channel asks for the permission and leaves the
        // banner hidden.
        revisit(main, bar, View.GONE);
        Host.waitUntil(() -> shadowOf(main).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Both permissions are refused in the result delivered back to MainActivity.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, bar.getVisibility());

        // refused once: the channel now shows the banner instead of asking again; other channels hide it
        revisit(main, bar, View.VISIBLE);
        assertEquals(main.getString(R.string.location_failed_tip), text(bar, R.id.location_failed_tip_tv));
        bar.findViewById(R.id.location_check_layout).performClick(); // "don't show again for 7 days"
        bar.findViewById(R.id.location_failed_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // revisit waits for VISIBLE but ignores whether the wait succeeded, so the assertion after
        // it checks that the banner stayed hidden.
        revisit(main, bar, View.VISIBLE);
        assertEquals("ignored for 7 days", View.GONE, bar.getVisibility());
        assertEquals(15, feed(page(main)).getAdapter().getItemCount()); // no country: the general feed
    }

    @Test
    public void fixedStripShowsShowNumChannelsAndOpensTheRestAsScreens() {
        MainActivity main = startMain(home -> {
            com.google.gson.JsonArray widgets = home.getAsJsonArray("widgets");
            // Style 7 switches the header layout; the second widget's fixed strip with showNum 3
            // limits the tabs and pager pages to the first three channels.
            widgets.get(0).getAsJsonObject().getAsJsonObject("params").addProperty("style", "7");
            widgets.get(1).getAsJsonObject().getAsJsonObject("params").addProperty("interactive", "fixed");
            widgets.get(1).getAsJsonObject().getAsJsonObject("params").addProperty("showNum", "3");
        });
        assertEquals(java.util.Arrays.asList("Headlines", "Videos", "Clips"), Host.texts(tabs(main)));
        assertEquals(3, pager(main).getAdapter().getCount());
        assertNotNull("English header of style 7", main.findViewById(R.id.head_root_layout));
        main.findViewById(R.id.more_title).performClick();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup still lists all eight channels, including the ones left out of the strip.
        Host.waitUntil(() -> Host.texts(popup).size() == 8);
        RecyclerView channels = (RecyclerView) findList(popup);
        // Position 2 lies within the strip, so choosing it only switches the pager page.
        channels.getLayoutManager().findViewByPosition(2).performClick();
        Host.waitUntil(() -> pager(main).getCurrentItem() == 2);
        assertEquals(2, pager(main).getCurrentItem());
        main.findViewById(R.id.more_title).performClick();
        // Position 3 lies outside the strip and opens as its own screen; position 5 opens nothing
        // and leaves the pager on page 2.
        channels.getLayoutManager().findViewByPosition(3).performClick();
        assertEquals("SmallImageListActivity", started(main));
        main.findViewById(R.id.more_title).performClick();
        channels.getLayoutManager().findViewByPosition(5).performClick(); // "mediaOrganization" has no screen here
        assertEquals(null, started(main));
        assertEquals(2, pager(main).getCurrentItem());
    }

    /** Taps the text as a user would: the nearest view that handles the click gets it. */
    private static void tap(View root, String text) {
        // The text must be present and must sit under a view with click listeners, or the climb
        // leaves the view tree.
        View v = findText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View findText(View root, String text) {
        // Depth-first search that matches the whole text exactly and returns the first match, or
        // null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
