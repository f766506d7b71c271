/*
 * Lets a signed-in reporter enter a theme and an invitee name, choose the starting microphone,
 * speaker and camera state, and open a new meeting room through TUIRoomKit. A click on the create
 * button checks the kit's float-window state and both fields, then asks the presenter to create
 * the interview record and shows a waiting dialog. createRoomSuccess closes that dialog and
 * creates the room from the record's id and title with the switch flags, registering one kit
 * listener. That listener keeps the saved already-entered flag in step with room entry, exit and
 * destruction, and on destruction reports the end through the presenter. onDestroy unregisters the
 * listener.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.renvotec.goingnews.mvp.presenter.ReporterCreateRoomPresenter;
import com.jackwang.ioscheck.IOSSwitchButton;
import com.jackwang.ioscheck.SwitchListener;
import com.kobais.common.Tool;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKit;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKitListener;
import com.tencent.cloud.tuikit.roomkit.imaccess.utils.RoomSpUtil;
import com.tencent.cloud.tuikit.roomkit.model.entity.RoomInfo;
import com.tencent.cloud.tuikit.roomkit.model.manager.RoomEngineManager;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * 创建会议室
 */
public class ReporterCreateRoomActivity extends BaseActivity<ReporterCreateRoomPresenter> implements IView {


    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.head_title)
    TextView title;

    @BindView(R.id.create_room_btn)
    TextView createBtn;

    @BindView(R.id.report_record_theme)
    EditText themeEdit;

    @BindView(R.id.report_record_name)
    EditText nameEdit;

    @BindView(R.id.open_mic_btn)
    IOSSwitchButton openMicBtn;

    @BindView(R.id.open_speaker_btn)
    IOSSwitchButton openSpeakerBtn;

    @BindView(R.id.open_camera_btn)
    IOSSwitchButton openCameraBtn;


    /**
     * Starting microphone state, read only when createRoomSuccess builds the RoomInfo; it is true
     * until the switch reports a change.
     */
    boolean isOpenMic = true;

    boolean isOpenSpeaker = true;

    boolean isOpenCamera = true;

    /**
     * Kept so a previous listener can be removed before a new one is added, and again in
     * onDestroy; null while none is registered.
     */
    private TUIRoomKitListener mRoomKitListener;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The theme is applied before the layout id is returned, because a theme set after
        // inflation does not reach views already created.
        ThemeUtil.transportStatus(this);
        this.setTheme();
        return R.layout.activity_reporter_create_room;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        this.setOnClickListener(createBtn);

//语音开关的实现
        this.openMicBtn.setSwitchListener(new SwitchListener() {
            @Override
            public void changeCheck(boolean newCheck) {
                isOpenMic = newCheck;
            }
        });

        //扬声器开关的实现
        this.openSpeakerBtn.setSwitchListener(new SwitchListener() {
            @Override
            public void changeCheck(boolean newCheck) {
                isOpenSpeaker = newCheck;
            }
        });

        //摄像头开关的实现
        this.openCameraBtn.setSwitchListener(new SwitchListener() {
            @Override
            public void changeCheck(boolean newCheck) {
                isOpenCamera = newCheck;
            }
        });

    }

    @Override
    public ReporterCreateRoomPresenter obtainPresenter() {
        return new ReporterCreateRoomPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * Requires attachBar to have run setSupportActionBar first; otherwise getSupportActionBar is
     * null and this throws.
     */
    protected void enableHome(boolean ish) {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(ish);
        actionBar.setDisplayHomeAsUpEnabled(ish);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the toolbar as the action bar, hides its built-in title in favour of the head_title
     * view, and sets ic_back as the up arrow.
     */
    public void attachBar(Toolbar toolbar) {
        if (null != this.title) {
            this.title.setText(this.getString((R.string.reporter_create_room)));
        }


        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    /**
     * Light status-bar icons only for the simple white theme; the int call is Activity.setTheme,
     * not this method.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }


    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // The switch has no cases, so a message is only checked for null.
        switch (message.what) {

        }
    }


    public Activity getActivity() {
        return this;
    }

    /**
     * Dismisses the waiting dialog from onClick; the room is created only when the passed-in
     * record carries a non-empty room id, otherwise nothing more happens. For a record with id
     * "5678" and title "Budget", it creates meeting "5678" named "Budget" with the current switch
     * flags.
     */
    public void createRoomSuccess(ReporterRecordInfo recordInfo) {
        getMsgDialog().dismiss();
        if (!TextUtils.isEmpty(recordInfo.getRoomId())) {
            TUIRoomKit roomKit = TUIRoomKit.sharedInstance(this);
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.roomId = recordInfo.getRoomId();
            roomInfo.name = recordInfo.getTitle();
            roomInfo.isOpenMicrophone = isOpenMic;
            roomInfo.isUseSpeaker = isOpenSpeaker;
            roomInfo.isOpenCamera = isOpenCamera;
            roomKit.createRoom(roomInfo, TUIRoomKit.RoomScene.MEETING);
            // Removing the old listener first keeps exactly one registered if this runs again, so
            // one destruction sends one exit record.
            if (mRoomKitListener != null) {
                roomKit.removeListener(mRoomKitListener);
            }
            mRoomKitListener = new TUIRoomKitListener() {
                @Override
                public void onLogin(int code, String message) {

                }

                @Override
                public void onRoomCreate(int code, String message) {

                }

                @Override
                public void onRoomEnter(int code, String message) {
                    // The saved flag is true only between entering and leaving: exit and room
                    // destruction both reset it to false.
                    RoomSpUtil.saveAlreadyEnterRoom(true);
                }

                @Override
                public void onExitRoom() {
                    RoomSpUtil.saveAlreadyEnterRoom(false);
                    Log.e("TUIRoomKit", "onExitRoom");
                }

                @Override
                public void onDestroyRoom() {
                    RoomSpUtil.saveAlreadyEnterRoom(false);
                    Log.e("TUIRoomKit", "onDestroyRoom");
                    // The exit record is sent on room destruction, not on exit, with the reporter
                    // as initiator and the room id from recordInfo as it stood when the listener
                    // was built; with no user or no presenter nothing is sent.
                    ThirdPlatformUser user = UserManager.getInstance().getInfoData();
                    if (user != null && mPresenter != null){
                        ReporterRecordInfo recordInfo2 = new ReporterRecordInfo();
                        recordInfo2.setInitiatorUserid(user.getUserId());
                        recordInfo2.setRoomId(recordInfo.getRoomId());

                        mPresenter.exitInterviewRecord(Message.obtain(ReporterCreateRoomActivity.this), recordInfo2);
                    }
                }
            };
            roomKit.addListener(mRoomKitListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (mRoomKitListener != null) {
            // The listener is an inner class holding this activity; removing it stops the kit from
            // calling into a destroyed activity.
            TUIRoomKit.sharedInstance(this).removeListener(mRoomKitListener);
            mRoomKitListener = null;
        }
        super.onDestroy();
    }

    public void exitRoomSuccess() {

    }

    public void exitRoomError(Throwable e) {

    }
    /**
     * Only closes the waiting dialog; no error notice is shown.
     */
    public void createRoomError(Throwable e) {
        getMsgDialog().dismiss();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_room_btn:
                // While the kit shows a room in its float window, creating one is refused with a
                // notice that closes itself after 1000 ms.
                if (RoomEngineManager.sharedInstance().getRoomStore().isInFloatWindow()) {
                    getMsgDialog().showOK(R.string.tuiroomkit_in_float_window, true);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getMsgDialog().dismiss();
                        }
                    }, 1000);
                    return;
                }
                // Fields are checked in order, theme then invitee name, so only the first empty
                // one is reported; text of spaces counts as filled.
                if (TextUtils.isEmpty(themeEdit.getText().toString())) {
                    getMsgDialog().showOK(R.string.reporter_theme_hint, true);
                } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    getMsgDialog().showOK(R.string.reporter_invitee_tip, true);
                } else {
                    // With no signed-in user the click does nothing and no waiting dialog appears.
                    ThirdPlatformUser user = UserManager.getInstance().getInfoData();
                    if (user != null) {
                        ReporterRecordInfo recordInfo = new ReporterRecordInfo();
                        // The record sent carries no room id; createRoomSuccess takes the id from
                        // the record it receives.
                        recordInfo.setInitiatorUserid(user.getUserId());
                        recordInfo.setInviteeUserName(nameEdit.getText().toString());
                        recordInfo.setTitle(themeEdit.getText().toString());
                        mPresenter.createInterviewRecord(Message.obtain(this), recordInfo);
                        getMsgDialog().showWaiting("", false);
                    }
                }

                break;
        }

    }
}
