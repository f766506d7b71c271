package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.IntroduceActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.SelectLanguageActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.DynamicBottomTabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void firstRunReachesMainScreenWithConfiguredTabs() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View ok = welcome.getWindow().getDecorView().findViewById(R.id.ok);
        assertNotNull("agreement dialog shown", ok);
        ok.performClick();
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        shadowOf(welcome).grantPermissions(perms);
        welcome.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        SelectLanguageActivity select = Host.follow(welcome);
        assertNotNull("language selection opened", select);
        select.findViewById(R.id.select_lanuage_italian_iv).performClick();
        IntroduceActivity intro = Host.follow(select);
        assertNotNull("introduction opened", intro);
        androidx.viewpager.widget.ViewPager pager = intro.findViewById(R.id.ppt_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        Host.waitUntil(() -> intro.findViewById(R.id.startMain).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.startMain).performClick();
        MainActivity main = Host.follow(intro);
        assertNotNull("main screen opened", main);
        DynamicBottomTabLayout tabs = main.findViewById(R.id.main_bottom_tab_layout);
        assertTrue(Host.waitUntil(() -> tabs.getChildCount() == 6));
        assertEquals(java.util.Arrays.asList("Home", "TV", "Cucina", "VIP", "Traduci", "Io"), Host.texts(tabs));
        Host.close(main);
    }
}
