package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.WelcomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailRegActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.IntroduceActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.SelectLanguageActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Host.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        UserManager.getInstance().logout();
    }

    @Test
    public void registersWithMailedCodeLogsInAndSeesMineHeader() {
        MainActivity main = startMain();
        View mine = mineTab(main);
        assertTrue(Host.texts(mine).contains(main.getString(R.string.login)));
        mine.findViewById(R.id.layout_head).performClick();
        LoginActivity login = Host.follow(main);
        assertNotNull("login opened", login);
        login.findViewById(R.id.reg_btn).performClick();
        assertEquals(login.getString(R.string.login_law_text_message), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.login_law_cb).performClick();
        login.findViewById(R.id.reg_btn).performClick();
        EmailRegActivity reg = Host.follow(login);
        assertNotNull("registration opened", reg);
        type(reg, R.id.email_edit, "anna@example.com");
        reg.findViewById(R.id.check_code_countdown).performClick();
        assertTrue(Host.waitUntil(() -> BackendServer.lastEmailCode("anna@example.com") != null
                && reg.getString(R.string.check_code_send_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals("60s", ((TextView) reg.findViewById(R.id.check_code_countdown)).getText().toString());
        type(reg, R.id.pwd_edit, "secret12");
        type(reg, R.id.repeat_pwd_edit, "secret21");
        type(reg, R.id.check_code_edit, BackendServer.lastEmailCode("anna@example.com"));
        reg.findViewById(R.id.login_law_cb).performClick();
        reg.findViewById(R.id.reg_btn).performClick();
        assertEquals(reg.getString(R.string.repeatpwd_not_equal_pwd), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        type(reg, R.id.repeat_pwd_edit, "secret12");
        reg.findViewById(R.id.reg_btn).performClick();
        assertTrue(Host.waitUntil(reg::isFinishing));
        assertEquals(reg.getString(R.string.email_reg_success), ShadowToast.getTextOfLatestToast());

        type(login, R.id.email_edit, "anna@example.com");
        type(login, R.id.pwd_edit, "secret12");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.waitUntil(login::isFinishing));
        assertEquals(23, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        List<String> header = Host.texts(mine.findViewById(R.id.layout_head));
        assertTrue(header.toString(), header.contains("anna"));
    }

    // ---- helpers: the user's hand on the screens ----

    private static MainActivity startMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.getWindow().getDecorView().findViewById(R.id.ok).performClick();
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        shadowOf(welcome).grantPermissions(perms);
        welcome.onRequestPermissionsResult(1000, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        SelectLanguageActivity select = Host.follow(welcome);
        select.findViewById(R.id.select_lanuage_italian_iv).performClick();
        IntroduceActivity intro = Host.follow(select);
        androidx.viewpager.widget.ViewPager pager = intro.findViewById(R.id.ppt_pager);
        pager.setCurrentItem(2);
        Host.waitUntil(() -> intro.findViewById(R.id.startMain).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.startMain).performClick();
        MainActivity main = Host.follow(intro);
        ViewGroup tabs = main.findViewById(R.id.main_bottom_tab_layout);
        assertTrue(Host.waitUntil(() -> tabs.getChildCount() == 6));
        return main;
    }

    private static View mineTab(MainActivity main) {
        ViewGroup tabs = main.findViewById(R.id.main_bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(5)).getChildAt(0).performClick();
        assertTrue(Host.waitUntil(() -> main.findViewById(R.id.mine_root_layout) != null
                && main.findViewById(R.id.mine_root_layout).isShown()));
        return main.findViewById(R.id.mine_root_layout);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog shows", dialog != null && dialog.isShowing());
        return String.join("|", Host.texts(dialog.getWindow().getDecorView()));
    }
}
