/*
 * Drives the app's VIP video-service and interview-room screens end to end under Robolectric,
 * against one local backend started for the whole class. Each test starts logged out, clicks
 * through real activities and follows the intents they start with Host helpers. Meanwhile the
 * request helpers act as a second client that changes the server's queue or interview records
 * behind the app's back. Results set by finished activities are handed back by hand through
 * returnResult, and dialog contents are read from the latest dialog that is still showing. The
 * tests share the backend's state, so a test that joins the queue leaves it again before it ends.
 */
package com.renvotec.goingnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.GuestJoinRoomActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterCreateRoomActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterRecordActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterRecordDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipWaitingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKit;
import com.tencent.cloud.tuikit.roomkit.model.entity.RoomInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Shared by every test: it is started before the first test and stopped after the last, and
     * request builds each URL from its url().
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

    /** The user logs in with the seeded account on the login screen (null: opened from the app's Intent). */
    private static void login(Activity from) {
        // When given an activity, the helper expects that activity to have just started the login
        // screen and follows that intent. Without one, it builds LoginActivity directly through
        // setup.
        LoginActivity login = from != null ? Host.follow(from) : Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull("login screen opened", login);
        Host.logInAsReader(login);
        // Checking the user id proves that the login reached UserManager, not only that the screen
        // was filled in.
        assertEquals("u1001", UserManager.getInstance().getInfoData().getUserId());
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts. A dismissed latest dialog gives an empty
        // list, so text assertions fail instead of matching old text.
        return d != null && d.isShowing() ? Host.texts(d.getWindow().getDecorView()) : java.util.Collections.emptyList();
    }

    /** Passes the result the finished activity set back to the activity that started it. */
    private static void returnResult(Activity from, Activity to) {
        // receiveResult matches the pending request by the intent that started from, so a copy of
        // that intent is passed with from's result code and result data.
        Intent started = new Intent(from.getIntent());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Before
    public void loggedOut() {
        // A null info object means nobody is logged in, so logout runs only when a user is present
        // and every test begins logged out.
        if (UserManager.getInstance().getInfoData() != null) {
            UserManager.getInstance().logout();
        }
    }

    @Test
    public void vipTabAppliesWaitsShowsFloatBarAndCancels() {
        MainActivity main = Host.firstRunToMain();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_bottom_tab_layout)).getChildAt(3)).getChildAt(0).performClick();
        // The VIP tab loads its content asynchronously. Waiting for the working-hours text shows
        // that both the layout and the backend's hours have arrived.
        assertTrue("working hours shown", Host.waitUntil(() -> main.findViewById(R.id.vip_times_tip) != null
                && "09:00-18:00".equals(((TextView) main.findViewById(R.id.vip_times_tip)).getText().toString())));

        // not logged in: OK in the sheet leads to the login screen
        main.findViewById(R.id.calling_btn).performClick();
        // The sheet lists the three service types; pressing OK with no user leads to the login
        // screen instead of an application.
        Dialog sheet = Host.dialogWith("Travel advice");
        assertTrue(Host.texts(sheet.getWindow().getDecorView()).containsAll(List.of("Visa and documents", "Travel advice", "Business services")));
        sheet.findViewById(R.id.bottom_select_ok).performClick();
        // login(main) follows the login intent that main started from the sheet.
        login(main);

        // logged in: picking a type applies and opens the waiting screen with the line number
        main.findViewById(R.id.calling_btn).performClick();
        RecyclerView types = Host.dialogWith("Visa and documents").findViewById(R.id.dialog_rv);
        // Clicking the first row applies for that type. The backend then reports this user third
        // in line, with 9 shown as the wait.
        types.getChildAt(0).performClick();
        VipWaitingActivity waiting = Host.follow(main);
        assertNotNull("waiting screen opened", waiting);
        TextView num = waiting.findViewById(R.id.vip_wait_num_value);
        assertTrue(Host.waitUntil(() -> "3".equals(num.getText().toString())));
        assertEquals("9", ((TextView) waiting.findViewById(R.id.vip_wait_time_value)).getText().toString());

        // back: the main screen shows the float bar with the number; it polls, and refreshes on a tap
        waiting.findViewById(R.id.vip_wait_back_btn).performClick();
        // The back button only sets a result and finishes; handing that result to main is what
        // makes the float bar appear.
        returnResult(waiting, main);
        TextView floatNum = main.findViewById(R.id.vip_float_num_tv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_float_rl).getVisibility());
        assertEquals(main.getString(R.string.vip_backgournd_waiting, "3"), floatNum.getText().toString());
        // Another customer leaves the line through the backend directly, so the position falls
        // from 3 to 2 with no action in the app. Only the bar's polling can show the new number.
        request("PUT", "/api/online-customer-service/app/videoCall/cancel?customerId=c-201");
        Host.waitUntil(() -> main.getString(R.string.vip_backgournd_waiting, "2").equals(floatNum.getText().toString()));
        assertTrue("polled", Host.waitUntil(() -> main.getString(R.string.vip_backgournd_waiting, "2").equals(floatNum.getText().toString())));
        // After a second customer leaves, the tap on the refresh area is expected to bring the
        // position to 1.
        request("PUT", "/api/online-customer-service/app/videoCall/cancel?customerId=c-202");
        main.findViewById(R.id.vip_float_refresh_layout).performClick();
        assertTrue(Host.waitUntil(() -> main.getString(R.string.vip_backgournd_waiting, "1").equals(floatNum.getText().toString())));

        // the float bar reopens the waiting screen; quit cancels and the float bar goes
        main.findViewById(R.id.vip_float_sub_rl).performClick();
        VipWaitingActivity again = Host.follow(main);
        TextView num2 = again.findViewById(R.id.vip_wait_num_value);
        assertTrue(Host.waitUntil(() -> "1".equals(num2.getText().toString())));
        again.findViewById(R.id.vip_wait_cancel).performClick();
        // The cancel button first asks for confirmation, and its message holds the current
        // position, 1.
        assertTrue(dialogTexts().contains(again.getString(R.string.vip_waiting_tip, 1)));
        // clickText finds the quit button in the dialog by its label.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.vip_quit));
        assertTrue(Host.waitUntil(again::isFinishing));
        returnResult(again, main);
        // Handing back the result of a quit hides the float bar.
        assertEquals(View.GONE, main.findViewById(R.id.vip_float_rl).getVisibility());
    }

    @Test
    public void queuePollingEndsWithTheMainScreen() throws Exception {
        // Logging in first lets the calling button apply at once, without going through the login
        // sheet.
        login(null);
        MainActivity main = Host.firstRunToMain();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_bottom_tab_layout)).getChildAt(3)).getChildAt(0).performClick();
        Host.waitUntil(() -> main.findViewById(R.id.calling_btn) != null);
        main.findViewById(R.id.calling_btn).performClick();
        ((RecyclerView) Host.dialogWith("Visa and documents").findViewById(R.id.dialog_rv)).getChildAt(0).performClick();
        VipWaitingActivity waiting = Host.follow(main);
        waiting.findViewById(R.id.vip_wait_back_btn).performClick();
        Host.close(waiting);
        returnResult(waiting, main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_float_rl).getVisibility());

        // crashDuring yields whatever the block threw, or null when nothing did. A poll that runs
        // after the main screen is closed would show up here.
        Throwable crash = Host.crashDuring(() -> {
            Host.close(main);
            // Real time must pass for a scheduled poll to become due; idling the main looper then
            // runs anything posted to it.
            Thread.sleep(5500);   // one polling period
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
        // Cancelling before the assertion takes this user out of the line even when the assertion
        // fails.
        request("PUT", "/api/online-customer-service/app/videoCall/cancel?customerId=u1001");   // out of the line for the other tests
        assertNull("no poll after the main screen is gone", crash);
    }

    @Test
    public void waitingScreenOutOfQueueCannotCancelAndClosesWhenTheCallComes() {
        login(null);
        ActivityController<VipWaitingActivity> first = Robolectric.buildActivity(VipWaitingActivity.class).setup();
        VipWaitingActivity waiting = first.get();
        // A fresh waiting screen for a user who never applied shows position 0.
        assertTrue(Host.waitUntil(() -> "0".equals(((TextView) waiting.findViewById(R.id.vip_wait_num_value)).getText().toString())));
        waiting.findViewById(R.id.vip_wait_cancel).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), waiting.getString(R.string.vip_quit));
        // Quitting while out of the line makes the app show vip_queue_no_cancel, yet the screen
        // still finishes with VIP_RESULT_CANCEL.
        assertTrue(Host.waitUntil(() -> dialogTexts().contains(waiting.getString(R.string.vip_queue_no_cancel))));
        assertTrue(Host.waitUntil(waiting::isFinishing));
        assertEquals(VipWaitingActivity.VIP_RESULT_CANCEL, shadowOf(waiting).getResultCode());
        // The first screen goes through destroy before the second one is built.
        first.pause().stop().destroy();

        ActivityController<VipWaitingActivity> second = Robolectric.buildActivity(VipWaitingActivity.class).setup();
        // The broadcast with TUI_CALL_FINISH_ACTION stands for the incoming call, and the waiting
        // screen must finish on it.
        second.get().sendBroadcast(new Intent(VipWaitingActivity.TUI_CALL_FINISH_ACTION));
        assertTrue(Host.waitUntil(second.get()::isFinishing));
        second.pause().stop().destroy();
    }

    @Test
    public void reporterCreatesRoomThatGuestJoinsByIdAndBothEndIt() {
        login(null);
        ReporterRecordActivity records = Robolectric.buildActivity(ReporterRecordActivity.class).setup().get();
        records.findViewById(R.id.create_room_btn).performClick();
        ReporterCreateRoomActivity create = Host.follow(records);
        // Create is pressed three times: with an empty theme it shows reporter_theme_hint, with a
        // theme but no invitee it shows reporter_invitee_tip, and with both filled in it creates
        // the room.
        create.findViewById(R.id.create_room_btn).performClick();
        assertTrue(dialogTexts().contains(create.getString(R.string.reporter_theme_hint)));
        ((EditText) create.findViewById(R.id.report_record_theme)).setText("Made in Prato");
        create.findViewById(R.id.create_room_btn).performClick();
        assertTrue(dialogTexts().contains(create.getString(R.string.reporter_invitee_tip)));
        ((EditText) create.findViewById(R.id.report_record_name)).setText("Anna Rossi");
        create.findViewById(R.id.open_camera_btn).performClick();
        create.findViewById(R.id.create_room_btn).performClick();
        // The message dialog closing marks the end of the create request.
        assertTrue("room created", Host.waitUntil(() -> !create.getMsgDialog().isShowing()));
        // Page 1 with limit 1 is read as the newest record of this user, which must be the room
        // just created.
        JsonObject room = request("GET", "/api/online-customer-service/app/interviewRecord/getInterviewRecordList?page=1&limit=1&userId=u1001")
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("Made in Prato", room.get("title").getAsString());
        String roomId = room.get("roomId").getAsString();

        // the guest: an empty and an unknown id are refused, the reporter's id lets them in
        GuestJoinRoomActivity guest = Robolectric.buildActivity(GuestJoinRoomActivity.class).setup().get();
        // The guest screen takes its name from the logged-in user's profile.
        assertEquals("Reader", ((TextView) guest.findViewById(R.id.guest_name)).getText().toString());
        EditText id = guest.findViewById(R.id.room_id);
        // An empty id gives the input hint; the unknown id 424242 needs a server round trip before
        // invalid_room_id shows.
        guest.findViewById(R.id.join_room_btn).performClick();
        assertTrue(dialogTexts().contains(guest.getString(R.string.input_room_id_hint)));
        id.setText("424242");
        guest.findViewById(R.id.join_room_btn).performClick();
        assertTrue(Host.waitUntil(() -> dialogTexts().contains(guest.getString(R.string.invalid_room_id))));
        // The test waits for the message dialog to close, so that the next join's own dialog can
        // be told apart.
        Host.waitUntil(() -> !guest.getMsgDialog().isShowing());
        id.setText(roomId);
        guest.findViewById(R.id.join_room_btn).performClick();
        assertTrue("joined", Host.waitUntil(() -> !guest.getMsgDialog().isShowing()));
        // A successful join records the guest as invitee on the interview record.
        assertTrue(room(roomId).has("inviteeUserid"));

        // the guest leaves, the reporter ends the room in the kit: the record is closed
        TUIRoomKit.sharedInstance(guest).exitRoom();
        TUIRoomKit.sharedInstance(create).destroyRoom();
        // Destroying the room in the kit must mark the record as ended, after which the same id is
        // refused like an unknown one.
        assertTrue("ended", Host.waitUntil(() -> room(roomId).has("ended")));
        guest.findViewById(R.id.join_room_btn).performClick();
        assertTrue(Host.waitUntil(() -> dialogTexts().contains(guest.getString(R.string.invalid_room_id))));
    }

    @Test
    public void waitingScreenButtonsAreInTheChosenLanguage() {
        // firstRunToMain leaves the app in Italian, and a later screen must use that language.
        Host.firstRunToMain(); // Italian
        login(null);
        VipWaitingActivity waiting = Robolectric.buildActivity(VipWaitingActivity.class).setup().get();
        assertEquals("Annulla", ((TextView) waiting.findViewById(R.id.vip_wait_cancel)).getText().toString());
        assertEquals("Indietro", ((TextView) waiting.findViewById(R.id.vip_wait_back_btn)).getText().toString());
    }

    @Test
    public void roomSwitchesShowWhatTheRoomIsGiven() throws Exception {
        login(null);
        ReporterRecordActivity records = Robolectric.buildActivity(ReporterRecordActivity.class).setup().get();
        records.findViewById(R.id.create_room_btn).performClick();
        ReporterCreateRoomActivity create = Host.follow(records);
        ((EditText) create.findViewById(R.id.report_record_theme)).setText("Switches");
        ((EditText) create.findViewById(R.id.report_record_name)).setText("Anna Rossi");
        create.findViewById(R.id.open_mic_btn).performClick();
        create.findViewById(R.id.create_room_btn).performClick();
        assertTrue("room created", Host.waitUntil(() -> !create.getMsgDialog().isShowing()));
        RoomInfo created = assertSwitchesShow(create);
        // Each switch flips its default with one click. The creator toggled the microphone, giving
        // camera, mic and speaker as [true, false, true]. The guest below toggled the camera,
        // giving [false, true, true].
        assertEquals(List.of(true, false, true), List.of(created.isOpenCamera, created.isOpenMicrophone, created.isUseSpeaker));

        GuestJoinRoomActivity guest = Robolectric.buildActivity(GuestJoinRoomActivity.class).setup().get();
        ((EditText) guest.findViewById(R.id.room_id)).setText(created.roomId);
        guest.findViewById(R.id.open_camera_btn).performClick();
        guest.findViewById(R.id.join_room_btn).performClick();
        assertTrue("joined", Host.waitUntil(() -> !guest.getMsgDialog().isShowing()));
        RoomInfo joined = assertSwitchesShow(guest);
        assertEquals(List.of(false, true, true), List.of(joined.isOpenCamera, joined.isOpenMicrophone, joined.isUseSpeaker));
        TUIRoomKit.sharedInstance(guest).exitRoom();
        TUIRoomKit.sharedInstance(create).destroyRoom();
    }

    /** The room the screen handed to the room kit, whose camera, microphone and speaker its switches show. */
    private static RoomInfo assertSwitchesShow(Activity screen) throws ReflectiveOperationException {
        // currentRoom is a private field of TUIRoomKit, read by reflection; setAccessible is
        // needed before get.
        java.lang.reflect.Field current = TUIRoomKit.class.getDeclaredField("currentRoom");
        current.setAccessible(true);
        RoomInfo room = (RoomInfo) current.get(TUIRoomKit.sharedInstance(screen));
        // Each switch's checked state must equal the matching flag of the room that was handed to
        // the kit.
        assertEquals(room.isOpenCamera, ((CompoundButton) screen.findViewById(R.id.open_camera_btn)).isChecked());
        assertEquals(room.isOpenMicrophone, ((CompoundButton) screen.findViewById(R.id.open_mic_btn)).isChecked());
        assertEquals(room.isUseSpeaker, ((CompoundButton) screen.findViewById(R.id.open_speaker_btn)).isChecked());
        return room;
    }

    @Test
    public void reporterRecordsPageRefreshAndOpenTheirDetail() {
        login(null);
        ReporterRecordActivity records = Robolectric.buildActivity(ReporterRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.reporter_record_list);
        assertTrue(Host.waitUntil(() -> titles(list).contains("Talking trade with the Chamber of Commerce")));
        assertTrue(Host.texts(list).contains("Chen Li"));
        // Every retry scrolls to the last row so that the list asks for the next page, until a
        // title from that page is laid out.
        assertTrue("next page", Host.waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return titles(list).contains("Olive oil exports to Shanghai");
        }));
        // The adapter holding more than 10 items confirms that the next page was added to the
        // first, not put in its place.
        assertTrue(list.getAdapter().getItemCount() > 10);

        // an interview recorded meanwhile shows on pull to refresh; its detail has the related articles
        request("POST", "/api/online-customer-service/app/interviewRecord/createInterviewRecord",
                "{\"initiatorUserid\":\"u1001\",\"title\":\"Lanterns over Chinatown\",\"inviteeUserName\":\"Li Na\"}");
        // Calling onRefresh directly stands in for the pull gesture. The record created meanwhile
        // must then come first, at index 0.
        records.onRefresh();
        list.scrollToPosition(0);
        assertTrue(Host.waitUntil(() -> titles(list).indexOf("Lanterns over Chinatown") == 0));
        list.getChildAt(0).performClick();
        ReporterRecordDetailActivity detail = Host.follow(records);
        assertNotNull("detail opened", detail);
        RecyclerView related = detail.findViewById(R.id.artical_list);
        // The detail's related list must settle at exactly two article rows.
        assertTrue(Host.waitUntil(() -> related.getChildCount() == 2));
        List<String> shown = Host.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Lanterns over Chinatown", "Li Na")));
        assertTrue(shown.toString(), shown.containsAll(List.of("Italian exports to China grow in the first quarter",
                "Interview: the new consul general in Milan")));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are laid out are read; a child without a title view is skipped.
            TextView title = list.getChildAt(i).findViewById(R.id.report_record_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    private static JsonObject room(String roomId) {
        // The helper scans page 1, up to 100 records of this user, and returns null when no record
        // has the id.
        for (JsonElement r : request("GET", "/api/online-customer-service/app/interviewRecord/getInterviewRecordList?page=1&limit=100&userId=u1001")
                .getAsJsonObject("data").getAsJsonArray("records")) {
            if (roomId.equals(r.getAsJsonObject().get("roomId").getAsString())) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }

    /** A request to the backend from another client (another customer, the reporter's record list). */
    private static JsonObject request(String method, String path) {
        // A request without a body.
        return request(method, path, null);
    }

    private static JsonObject request(String method, String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
            c.setRequestMethod(method);
            // A JSON body is sent only when one is given; setDoOutput must come before
            // getOutputStream, or HttpURLConnection refuses to write.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test before the body is read.
            assertEquals(200, c.getResponseCode());
            try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            // The IOException is wrapped unchecked, so callers inside lambdas need no throws
            // clause.
            throw new java.io.UncheckedIOException(e);
        }
    }

    private static void clickText(View root, String text) {
        // The walk covers the whole tree depth first and clicks every TextView whose text matches
        // exactly, not only the first one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
