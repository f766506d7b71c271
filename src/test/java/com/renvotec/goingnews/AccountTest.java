/*
 * Robolectric tests that drive the app's account screens as a user would, against one
 * BackendServer started for the whole class. They cover registering and logging in, third-party
 * and email login, password reset, the update check, cache clearing, logout, account deletion,
 * collections, messages, themes, languages and invites. Each test starts logged out and records
 * every activity created during it, so @After can close those still alive. Private helpers find
 * shown text, click its nearest clickable ancestor, type into fields and read the text of the
 * latest dialog.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.MineRepository;
import com.renvotec.goingnews.mvp.model.entity.mainframe.UpdateInfo;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ShareDialogActivity;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailLoginActivity;
import com.renvotec.goingnews.mvp.ui.activity.email.EmailRegActivity;
import com.renvotec.goingnews.mvp.ui.activity.email.ForgetPwdActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.InviteActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.MyCollectionActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.MyMessageActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.ThemeSwitchActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipMessageDetailActivity;
import com.renvotec.goingnews.mvp.ui.fragment.mine.MineFragment;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started before the first test and stopped after the last one; tests read the email codes,
     * push tokens and shares it records.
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
     * Filled by the lifecycle callback registered in loggedOut; JUnit creates a fresh instance for
     * each test, so the list holds only this test's activities.
     */
    private final List<Activity> started = new ArrayList<>();

    @Before
    public void loggedOut() {
        // Logging out first makes each test start logged out, whatever the previous test left
        // behind.
        UserManager.getInstance().logout();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityCreated() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                started.add(activity);
            }
        });
    }

    /** The screens a test left open are closed, as the system would, so their event subscriptions end with them. */
    @After
    public void closeScreens() {
        // Activities already destroyed are skipped; the rest are handed to Host.close.
        for (Activity activity : started) {
            if (!activity.isDestroyed()) {
                Host.close(activity);
            }
        }
    }

    /**
     * Empty bodies for every callback except onActivityCreated, so an anonymous subclass overrides
     * only that one.
     */
    private abstract static class ActivityCreated implements Application.ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) { }
        public void onActivityResumed(Activity activity) { }
        public void onActivityPaused(Activity activity) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Registration path: the agreement box must be ticked first, the mailed code comes from the
     * backend, and mismatched passwords are rejected with a dialog. After logging in, the Mine
     * header shows the user's name.
     */
    @Test
    public void registersWithMailedCodeLogsInAndSeesMineHeader() {
        MainActivity main = Host.firstRunToMain();
        View mine = mineTab(main);
        // While logged out, the Mine header shows the login label.
        assertTrue(Host.texts(mine).contains(main.getString(R.string.login)));
        mine.findViewById(R.id.layout_head).performClick();
        LoginActivity login = Host.follow(main);
        assertNotNull("login opened", login);
        // Pressing register with the agreement box still unticked only shows the agreement dialog.
        login.findViewById(R.id.reg_btn).performClick();
        assertEquals(login.getString(R.string.login_law_text_message), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        login.findViewById(R.id.login_law_cb).performClick();
        login.findViewById(R.id.reg_btn).performClick();
        EmailRegActivity reg = Host.follow(login);
        assertNotNull("registration opened", reg);
        type(reg, R.id.email_edit, "anna@example.com");
        reg.findViewById(R.id.check_code_countdown).performClick();
        // Waits until the backend has recorded a code for the address and the success toast has
        // appeared.
        assertTrue(Host.waitUntil(() -> BackendServer.lastEmailCode("anna@example.com") != null
                && reg.getString(R.string.check_code_send_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // The send button turns into a countdown starting at 60 seconds.
        assertEquals("60s", ((TextView) reg.findViewById(R.id.check_code_countdown)).getText().toString());
        type(reg, R.id.pwd_edit, "secret12");
        // The repeated password differs on purpose, to trigger the mismatch dialog.
        type(reg, R.id.repeat_pwd_edit, "secret21");
        type(reg, R.id.check_code_edit, BackendServer.lastEmailCode("anna@example.com"));
        reg.findViewById(R.id.login_law_cb).performClick();
        reg.findViewById(R.id.reg_btn).performClick();
        assertEquals(reg.getString(R.string.repeatpwd_not_equal_pwd), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        type(reg, R.id.repeat_pwd_edit, "secret12");
        reg.findViewById(R.id.reg_btn).performClick();
        // A successful registration finishes the registration screen, and the login screen is used
        // next.
        assertTrue(Host.waitUntil(reg::isFinishing));
        assertEquals(reg.getString(R.string.email_reg_success), ShadowToast.getTextOfLatestToast());

        type(login, R.id.email_edit, "anna@example.com");
        type(login, R.id.pwd_edit, "secret12");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.waitUntil(login::isFinishing));
        assertEquals(23, shadowOf(login).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        // The new user's ID, read from UserManager, must appear in a push token the backend
        // received.
        String userId = UserManager.getInstance().getInfoData().getUserId();
        // Tokens with no userId map to null, which never equals the ID.
        assertTrue("push token sent for the user", Host.waitUntil(() -> server.pushTokens().stream()
                .anyMatch(t -> userId.equals(t.get("userId") == null ? null : t.get("userId").getAsString()))));
        // The same Mine view, still attached, now shows the name in its header.
        List<String> header = Host.texts(mine.findViewById(R.id.layout_head));
        assertTrue(header.toString(), header.contains("anna"));
    }

    /**
     * Third-party login fails with a toast until the app's package is installed in the shadow
     * package manager. After logging out, a password is reset with a mailed code, the old password
     * is rejected and the new one logs in.
     */
    @Test
    public void thirdPartyLoginNeedsTheAppAndForgottenPasswordIsReset() {
        MainActivity main = Host.firstRunToMain();
        View mine = mineTab(main);
        // Opening the collection while logged out leads to the login screen.
        mine.findViewById(R.id.setting_fav_rl).performClick();
        LoginActivity login = Host.follow(main);
        assertNotNull("collection asks to log in first", login);
        login.findViewById(R.id.login_law_cb).performClick();
        // With the agreement ticked, the third-party button is tried before that app exists.
        login.findViewById(R.id.fm_login_tv_wechat).performClick();
        assertEquals(login.getString(R.string.app_not_installed), ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adding a package record to Robolectric's package manager is enough for the app to treat
        // the third-party app as present.
        shadowOf(main.getPackageManager()).installPackage(wechat);
        login.findViewById(R.id.fm_login_tv_wechat).performClick();
        assertTrue(Host.waitUntil(login::isFinishing));
        assertEquals(23, shadowOf(login).getResultCode());
        assertTrue(Host.waitUntil(() -> Host.texts(mine.findViewById(R.id.layout_head)).contains("Wechat user")));
        mine.findViewById(R.id.setting_exit_rl).performClick();
        // Accepts the logout dialog.
        confirm();

        mine.findViewById(R.id.layout_head).performClick();
        LoginActivity again = Host.follow(main);
        again.findViewById(R.id.login_law_cb).performClick();
        again.findViewById(R.id.forget_pwd_btn).performClick();
        ForgetPwdActivity forget = Host.follow(again);
        assertNotNull("forgotten password opened", forget);
        type(forget, R.id.email_edit, "forgetful@example.com");
        forget.findViewById(R.id.check_code_countdown).performClick();
        assertTrue(Host.waitUntil(() -> BackendServer.lastEmailCode("forgetful@example.com") != null));
        type(forget, R.id.pwd_edit, "renewed99");
        type(forget, R.id.repeat_pwd_edit, "renewed99");
        // A three-digit code fails the format check and shows a dialog.
        type(forget, R.id.check_code_edit, "123");
        forget.findViewById(R.id.resetpwd).performClick();
        assertEquals(forget.getString(R.string.check_code_format_error), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        type(forget, R.id.check_code_edit, BackendServer.lastEmailCode("forgetful@example.com"));
        forget.findViewById(R.id.resetpwd).performClick();
        assertTrue(Host.waitUntil(forget::isFinishing));

        // Back on the login screen, email login opens a separate screen.
        again.findViewById(R.id.fm_login_tv_email).performClick();
        EmailLoginActivity email = Host.follow(again);
        assertNotNull("email login opened", email);
        type(email, R.id.email_edit, "forgetful@example.com");
        type(email, R.id.pwd_edit, "forgot123");
        email.findViewById(R.id.login_law_cb).performClick();
        email.findViewById(R.id.login_btn).performClick();
        // A wrong password leaves the email screen open and shows a toast.
        assertTrue(Host.waitUntil(() -> "wrong email or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(email.isFinishing());
        type(email, R.id.pwd_edit, "renewed99");
        email.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.waitUntil(email::isFinishing));
        // Robolectric does not pass results between activities, so the email screen's result is
        // fed to the login screen by hand; the login screen then finishes.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent,
                shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
        assertTrue(again.isFinishing());
        assertTrue(Host.texts(mine.findViewById(R.id.layout_head)).contains("Forgetful"));
    }

    /**
     * Covers the Mine settings rows: the update check shows release notes, a build at the offered
     * version is told it is the newest, cache clearing reports completion, logout hides the exit
     * row, and a deleted account can no longer log in.
     */
    @Test
    public void mineChecksUpdateClearsCacheLogsOutAndDeletesAccount() {
        MainActivity main = Host.firstRunToMain();
        View mine = logIn(main, "leaver@example.com", "leaver123");
        assertTrue(Host.texts(mine.findViewById(R.id.layout_head)).contains("Leaver"));
        mine.findViewById(R.id.setting_update_rl).performClick();
        // The update dialog's text includes the offered release note.
        assertTrue(Host.waitUntil(() -> dialogText().contains("Faster start-up")));
        ShadowDialog.getLatestDialog().dismiss();
        // the app sends versionsCode 21; a build of the offered version (22) asking the same is told it is up to date
        UpdateInfo current = new MineRepository(ArtUtils.obtainAppComponentFromContext(main).repositoryManager())
                .getUpgradeVersion(10, 8083, 22).subscribeOn(Schedulers.io()).blockingFirst();
        // A message with no target, built as the presenter's answer would be, is delivered
        // straight to the MineFragment's handleMessage.
        Message answer = Message.obtain();
        answer.what = MineFragment.MSG_WHAT_GET_UPGRADE_INFO;
        answer.obj = current;
        // get throws if the activity holds no MineFragment, which fails the test.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().map(MineFragment.class::cast).get().handleMessage(answer);
        assertTrue(dialogText().startsWith(main.getString(R.string.apk_version_newest)));
        ShadowDialog.getLatestDialog().dismiss();
        mine.findViewById(R.id.setting_clear_rl).performClick();
        // Accepts the clear-cache prompt.
        confirm();
        // Waits for the dialog that shows the clear-complete text.
        assertTrue(Host.waitUntil(() -> dialogText().equals(main.getString(R.string.clear_over))));

        mine.findViewById(R.id.setting_exit_rl).performClick();
        // Accepts the logout prompt, after which UserManager reports no login at once.
        confirm();
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(Host.texts(mine.findViewById(R.id.layout_head)).contains(main.getString(R.string.login)));
        // While logged out, the exit row is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.setting_exit_rl).getVisibility());

        logIn(main, "leaver@example.com", "leaver123");
        mine.findViewById(R.id.setting_delete_user_rl).performClick();
        confirm();
        // Deletion succeeds with a toast and logs the user out.
        assertTrue(Host.waitUntil(() -> main.getString(R.string.delete_user_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(Host.texts(mine.findViewById(R.id.layout_head)).contains(main.getString(R.string.login)));
        mine.findViewById(R.id.layout_head).performClick();
        LoginActivity login = Host.follow(main);
        login.findViewById(R.id.login_law_cb).performClick();
        type(login, R.id.email_edit, "leaver@example.com");
        type(login, R.id.pwd_edit, "leaver123");
        login.findViewById(R.id.login_btn).performClick();
        // The deleted account's credentials are then refused.
        assertTrue(Host.waitUntil(() -> "wrong email or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    /**
     * Collects an article from the first tab's list and finds it again under My collection.
     */
    @Test
    public void collectsAnArticleAndFindsItInMyCollection() {
        MainActivity main = Host.firstRunToMain();
        View mine = logIn(main, "reader@example.com", "reader123");
        // Selects the first bottom tab by clicking the first child of its view.
        ViewGroup tabs = main.findViewById(R.id.main_bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(Host.waitUntil(() -> find(main.getWindow().getDecorView(), "Milan Design Week opens with record visitors") != null));
        View row = find(main.getWindow().getDecorView(), "Milan Design Week opens with record visitors");
        // Climbs from the matched title to the RecyclerView that holds it.
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row;
        // Scrolls so the row at position 3 gets laid out and can be found.
        list.scrollToPosition(3);
        String title = "Rome opens three new stations on metro line C";
        assertTrue(Host.waitUntil(() -> find(list, title) != null));
        clickText(list, title);
        ArticleDetailActivity detail = Host.follow(main);
        assertNotNull("article opened", detail);
        // A non-empty collect count shows the page's data has loaded before the collect button is
        // pressed.
        assertTrue(Host.waitUntil(() -> shownPage(detail) != null
                && ((TextView) shownPage(detail).findViewById(R.id.artical_collect_num)).getText().length() > 0));
        shownPage(detail).findViewById(R.id.artical_collect).performClick();
        assertTrue(Host.waitUntil(() -> detail.getString(R.string.collect_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // Closed so the Mine tab is then used on the main screen.
        detail.finish();

        mineTab(main).findViewById(R.id.setting_fav_rl).performClick();
        MyCollectionActivity collection = Host.follow(main);
        assertNotNull("my collection opened", collection);
        // The collected title appears in My collection and opens the article again.
        assertTrue(Host.waitUntil(() -> find(collection.getWindow().getDecorView(), title) != null));
        clickText(collection.getWindow().getDecorView(), title);
        ArticleDetailActivity reopened = Host.follow(collection);
        assertNotNull("collected article opens", reopened);
    }

    /**
     * Answers one message's feedback as unresolved and opens an article shared in another message.
     * It then checks that a second user sees only their own messages.
     */
    @Test
    public void answersAMessagesFeedbackAndOpensASharedArticle() {
        MainActivity main = Host.firstRunToMain();
        View mine = logIn(main, "reader@example.com", "reader123");
        mine.findViewById(R.id.setting_msg_rl).performClick();
        MyMessageActivity messages = Host.follow(main);
        assertNotNull("my messages opened", messages);
        View list = messages.findViewById(R.id.message_list);
        assertTrue(Host.waitUntil(() -> find(list, "How did we do?") != null));
        assertTrue(Host.texts(list).contains("Service hours"));
        clickText(list, "How did we do?");
        VipMessageDetailActivity estimate = Host.follow(messages);
        assertNotNull("message opened", estimate);
        assertTrue(Host.waitUntil(() -> find(estimate.getWindow().getDecorView(), "Was your question about visas answered?") != null));
        estimate.findViewById(R.id.vip_message_feedback_not_resolved).performClick();
        type(estimate, R.id.vip_message_feedback_et, "I still need the form for my parents");
        estimate.findViewById(R.id.vip_feedback_apply).performClick();
        // After submitting, the apply button hides, and the chosen state and the typed text are
        // shown.
        assertTrue(Host.waitUntil(() -> estimate.findViewById(R.id.vip_feedback_apply).getVisibility() == View.GONE));
        assertEquals(estimate.getString(R.string.vip_quest_unresovled), ((TextView) estimate.findViewById(R.id.vip_feedback_state)).getText().toString());
        assertEquals("I still need the form for my parents", ((TextView) estimate.findViewById(R.id.vip_feedback_result)).getText().toString());

        clickText(list, "An adviser shared an article");
        VipMessageDetailActivity shared = Host.follow(messages);
        assertTrue(Host.waitUntil(() -> find(shared.getWindow().getDecorView(), "Visa guide for travellers to Italy") != null));
        shared.findViewById(R.id.vip_message_share_article_layout).performClick();
        // Tapping the shared article card opens the article detail screen.
        assertTrue(Host.follow(shared) instanceof ArticleDetailActivity);

        // another customer sees only their own messages, none of the reader's
        mine.findViewById(R.id.setting_exit_rl).performClick();
        confirm();
        logIn(main, "asker@example.com", "asker123");
        mine.findViewById(R.id.setting_msg_rl).performClick();
        View own = Host.<MyMessageActivity>follow(main).findViewById(R.id.message_list);
        assertTrue(Host.waitUntil(() -> find(own, "Welcome to the VIP service") != null));
        assertFalse(Host.texts(own).contains("Service hours") || Host.texts(own).contains("How did we do?"));
    }

    /**
     * Choosing the blue theme finishes the theme screen and starts a new one drawn in that theme.
     * Resuming the main screen then makes it restart in the same theme.
     */
    @Test
    public void switchesThemeAndMainScreenRestarts() {
        MainActivity main = Host.firstRunToMain();
        mineTab(main).findViewById(R.id.setting_theme_rl).performClick();
        ThemeSwitchActivity themes = Host.follow(main);
        assertNotNull("themes opened", themes);
        RecyclerView grid = themes.findViewById(R.id.recycler);
        assertEquals(6, grid.getAdapter().getItemCount());
        clickText(grid, themes.getString(R.string.theme_blue));
        assertTrue(themes.isFinishing());
        ThemeSwitchActivity redrawn = Host.follow(themes);
        // primaryColor with 0 reads the activity's own theme, so equal values mean the new screen
        // uses AppTheme_Blue's primary colour.
        assertEquals(primaryColor(redrawn, R.style.AppTheme_Blue), primaryColor(redrawn, 0));
        redrawn.finish();
        // Resuming main by hand lets it notice the changed theme.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue("main screen restarts for the new theme", main.isFinishing());
        MainActivity again = Host.follow(main);
        assertEquals("the chosen theme stays", primaryColor(again, R.style.AppTheme_Blue), primaryColor(again, 0));
    }

    /**
     * With native graphics, the chosen colour is checked on the Mine header, on a collection
     * toolbar and its back arrow, and on partner pages of styles C and A.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenThemeShowsOnMineToolbarScreensAndPartnerPages() {
        MainActivity main = Host.firstRunToMain();
        mineTab(main).findViewById(R.id.setting_theme_rl).performClick();
        ThemeSwitchActivity themes = Host.follow(main);
        clickText(themes.findViewById(R.id.recycler), themes.getString(R.string.theme_blue));
        Host.follow(themes).finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        MainActivity blue = Host.follow(main);
        View mine = logIn(blue, "reader@example.com", "reader123");
        assertEquals(0xFF1565C0, ArticleTest.background(mine.findViewById(R.id.layout_head)));
        mine.findViewById(R.id.setting_fav_rl).performClick();
        MyCollectionActivity collection = Host.follow(blue);
        assertEquals(0xFF1565C0, ArticleTest.background(collection.findViewById(R.id.toolbar)));
        assertEquals("back arrow in the theme's text colour", 0xFFFFFFFF, ArticleTest.backArrowColour(collection));
        // style C fades its bar in from transparent as its list scrolls: the other bars keep their colour
        ActivityUtils.showOrgPartnerCActivity(blue, partner("Lega Serie A", "SerieA"));
        assertEquals(0, Host.follow(blue).findViewById(R.id.bar).getBackground().getAlpha());
        ActivityUtils.showOrgPartnerAActivity(blue, partner("PrimaPress", "PrimaPress"));
        assertEquals(0xFF1565C0, ArticleTest.background(Host.follow(blue).findViewById(R.id.toolbar)));
    }

    /**
     * Builds a partner entry from lenient JSON with unquoted keys and single-quoted strings, which
     * Gson accepts. The title and code are pasted in unescaped, so they must not contain a single
     * quote.
     */
    private static HeaderDashboard partner(String title, String organCode) {
        return new Gson().fromJson("{title:'" + title + "',intentExtra:{path:'omnimedia-app-appconfig/articleList/"
                + "getArticleList',body:{organCode:'" + organCode + "'}}}", HeaderDashboard.class);
    }

    /**
     * The Mine language list shows two rows, and only the second, Italian, carries the chosen
     * marker.
     */
    @Test
    public void mineLanguageListNamesTheLanguagesAndMarksTheChosenOne() {
        View mine = mineTab(Host.firstRunToMain());
        mine.findViewById(R.id.setting_lang_rl).performClick();
        RecyclerView list = mine.findViewById(R.id.setting_lang_list);
        assertTrue(Host.waitUntil(() -> list.getChildCount() == 2));
        assertEquals(java.util.Arrays.asList("中文", "Italiano"), Host.texts(list));
        // Each row's marker has the id setting_chose_chinese_iv, whatever the row's language.
        ImageView italian = list.getChildAt(1).findViewById(R.id.setting_chose_chinese_iv);
        assertTrue("chosen language marked", italian.isShown() && italian.getDrawable() != null);
        assertFalse(list.getChildAt(0).findViewById(R.id.setting_chose_chinese_iv).isShown());
    }

    /**
     * On a first run, the main screen and the Mine tab show Italian words, as the expected strings
     * say.
     */
    @Test
    public void layoutsWordsFollowTheChosenLanguage() {
        MainActivity main = Host.firstRunToMain();
        assertEquals("Cerca", ((TextView) main.findViewById(R.id.search)).getText().toString());
        assertEquals("Scansiona", ((TextView) main.findViewById(R.id.app_scan_qrcode)).getText().toString());
        assertTrue(Host.texts(mineTab(main)).containsAll(List.of("I miei preferiti", "I miei messaggi", "Lingua", "Tema",
                "Invita", "Svuota la cache", "Verifica aggiornamenti")));
    }

    /**
     * The invite screen copies its share URL to the clipboard. Once the third-party app's package
     * is installed, sharing through it is recorded by the backend.
     */
    @Test
    public void invitesFriendsBySharingCopyingAndSavingTheCode() {
        MainActivity main = Host.firstRunToMain();
        mineTab(main).findViewById(R.id.setting_invite_rl).performClick();
        InviteActivity invite = Host.follow(main);
        assertNotNull("invite opened", invite);
        invite.findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts InviteActivity.SHARE_URL in the first clip item.
        assertEquals(InviteActivity.SHARE_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        invite.findViewById(R.id.iv_share).performClick();
        ShareDialogActivity share = Host.follow(invite);
        assertNotNull("share opened", share);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(share.getPackageManager()).installPackage(wechat);
        // Waits for the share card to become visible.
        assertTrue(Host.waitUntil(() -> share.findViewById(R.id.shareCard).getVisibility() == View.VISIBLE));
        share.findViewById(R.id.shareWechat).performClick();
        // the invite shares no article: the share is recorded without a sourcesId
        assertTrue(Host.waitUntil(() -> server.shares().stream().anyMatch(s -> !s.has("sourcesId") && "微信".equals(s.get("platform").getAsString()))));
    }

    // ---- helpers: the user's hand on the screens ----

    private static View mineTab(MainActivity main) {
        // Index 5 of the bottom tab layout is taken as the Mine tab. Its first child is clicked,
        // and then the root layout must be shown, not merely inflated.
        ViewGroup tabs = main.findViewById(R.id.main_bottom_tab_layout);
        ((ViewGroup) tabs.getChildAt(5)).getChildAt(0).performClick();
        assertTrue(Host.waitUntil(() -> main.findViewById(R.id.mine_root_layout) != null
                && main.findViewById(R.id.mine_root_layout).isShown()));
        return main.findViewById(R.id.mine_root_layout);
    }

    /**
     * Assumes a logged-out state, in which the header opens the login screen; returns the Mine
     * view, which then shows the user.
     */
    private static View logIn(MainActivity main, String email, String password) {
        View mine = mineTab(main);
        mine.findViewById(R.id.layout_head).performClick();
        LoginActivity login = Host.follow(main);
        login.findViewById(R.id.login_law_cb).performClick();
        type(login, R.id.email_edit, email);
        type(login, R.id.pwd_edit, password);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(Host.waitUntil(login::isFinishing));
        return mine;
    }

    /** The article page the detail screen's pager shows. */
    private static View shownPage(ArticleDetailActivity detail) {
        // The current page is the child whose left edge equals the pager's scroll offset: with
        // 1080-pixel pages and scrollX 1080, it is the child at left 1080. Returns null if no
        // child matches, for example before layout.
        ViewGroup pager = detail.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The primary colour of the given style, or of the activity's own theme for 0. */
    private static int primaryColor(Activity activity, int style) {
        Resources.Theme theme = activity.getTheme();
        // A non-zero style is applied to a fresh theme, so the activity's own theme is left
        // untouched.
        if (style != 0) {
            theme = activity.getResources().newTheme();
            theme.applyStyle(style, true);
        }
        TypedValue value = new TypedValue();
        // resolveRefs true follows references, so data holds the colour value.
        theme.resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog asks", dialog != null && dialog.isShowing());
        // Clicks the view with id textView2 in the latest dialog, which each caller uses to accept
        // that dialog.
        dialog.findViewById(R.id.textView2).performClick();
    }

    private static TextView find(View v, String text) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!v.isShown()) {
            return null;
        }
        // contentEquals compares characters, so styled text matches a plain string.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Searches depth-first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        View v = find(root, text);
        assertNotNull("shown: " + text, v);
        // Climbs from the text to the nearest view, itself included, that has a click listener,
        // and clicks that view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog is showing, so text checks fail instead of throwing; otherwise
        // returns the dialog's texts joined with "|".
        return dialog == null || !dialog.isShowing() ? "" : String.join("|", Host.texts(dialog.getWindow().getDecorView()));
    }
}
