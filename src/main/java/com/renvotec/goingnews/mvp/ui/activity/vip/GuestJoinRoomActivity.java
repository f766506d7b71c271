/*
 * Lets a signed-in guest type a room id, choose whether the microphone, speaker and camera start
 * on, and join that room through TUIRoomKit. The three switches only write the isOpen flags. A
 * click on the join button checks the kit's float-window state and the room id, then asks the
 * presenter to record the join and shows a waiting dialog. joinRoomSuccess closes that dialog,
 * enters the room with the flags and registers one kit listener, whose onExitRoom reports the exit
 * through the presenter; joinRoomError shows an invalid-id notice instead. onDestroy unregisters
 * the listener.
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
import com.renvotec.goingnews.mvp.presenter.GuestJoinRoomPresenter;
import com.jackwang.ioscheck.IOSSwitchButton;
import com.jackwang.ioscheck.SwitchListener;
import com.kobais.common.Tool;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKit;
import com.tencent.cloud.tuikit.roomkit.TUIRoomKitListener;
import com.tencent.cloud.tuikit.roomkit.model.entity.RoomInfo;
import com.tencent.cloud.tuikit.roomkit.model.manager.RoomEngineManager;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * 嘉宾加入会议
 */
public class GuestJoinRoomActivity extends BaseActivity<GuestJoinRoomPresenter> implements IView {


    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.join_room_btn)
    TextView mJoinRoom;

    @BindView(R.id.head_title)
    TextView title;
    TextView guestName;
    @BindView(R.id.room_id)
    EditText roomIdEdit;

    @BindView(R.id.open_mic_btn)
    IOSSwitchButton openMicBtn;

    @BindView(R.id.open_speaker_btn)
    IOSSwitchButton openSpeakerBtn;

    @BindView(R.id.open_camera_btn)
    IOSSwitchButton openCameraBtn;

    /**
     * Starting microphone state, read only when joinRoomSuccess builds the RoomInfo; it is true
     * until the switch reports a change.
     */
    boolean isOpenMic = true;

    boolean isOpenSpeaker = true;

    boolean isOpenCamera = true;

    /**
     * Held so the same listener can be removed before a replacement is added, and again in
     * onDestroy; null while none is registered.
     */
    private TUIRoomKitListener roomKitListener;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The theme is applied here, ahead of returning the layout id, because a theme set after
        // inflation does not reach views already created.
        ThemeUtil.transportStatus(this);
        this.setTheme();
        return R.layout.activity_guest_join_room;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        this.setOnClickListener(mJoinRoom);

        // May be null when nobody is signed in; the name view is then left unset.
        ThirdPlatformUser user = UserManager.getInstance().getInfoData();
        guestName = (TextView)findViewById(R.id.guest_name);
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


        if (user != null) {
            guestName.setText(user.getNickname());
        }

    }

    @Override
    public GuestJoinRoomPresenter obtainPresenter() {
        return new GuestJoinRoomPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(String message) {
    }

    /**
     * Needs an action bar already installed: getSupportActionBar returns null before attachBar
     * calls setSupportActionBar, and this method would then throw.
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
     * text view, and swaps in the ic_back drawable as the up arrow.
     */
    public void attachBar(Toolbar toolbar) {
        if(null!=this.title){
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
     * Light status-bar icons are requested only for the simple white theme; the no-argument method
     * is this class's own, while the int call is Activity.setTheme.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }


    @Override
    public void handleMessage(Message message) {
        // The switch has no cases, so a message is only checked for null.
        Preconditions.checkNotNull(message);
        switch (message.what) {

        }
    }


    public Activity getActivity() {
        return this;
    }

    /**
     * Dismisses the waiting dialog from onClick, then reads the room id again from the text field
     * rather than from any result. With "1234" typed and all switches left on, it enters room
     * "1234" with microphone, speaker and camera on; an empty field only closes the dialog.
     */
    public void joinRoomSuccess(){
        getMsgDialog().dismiss();
        if (!TextUtils.isEmpty(roomIdEdit.getText().toString())){
            TUIRoomKit roomKit = TUIRoomKit.sharedInstance(this);
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.roomId = roomIdEdit.getText().toString();
            roomInfo.isOpenMicrophone = isOpenMic;
            roomInfo.isUseSpeaker = isOpenSpeaker;
            roomInfo.isOpenCamera = isOpenCamera;
            roomKit.enterRoom(roomInfo);
            // Removing the old listener first keeps just one registered if this runs twice, so one
            // exit does not send two exit records.
            if (roomKitListener != null) {
                roomKit.removeListener(roomKitListener);
            }
            roomKitListener = new TUIRoomKitListener() {
                @Override
                public void onLogin(int code, String message) {

                }

                @Override
                public void onRoomCreate(int code, String message) {

                }

                @Override
                public void onRoomEnter(int code, String message) {

                }

                @Override
                public void onExitRoom() {
                    Log.e("TUIRoomKit", "onExitRoom");
                    // Reports the exit with the guest's user id and the room id as the field reads
                    // at exit time; with no signed-in user nothing is sent.
                    ThirdPlatformUser user = UserManager.getInstance().getInfoData();
                    if (user != null){
                        ReporterRecordInfo recordInfo = new ReporterRecordInfo();
                        recordInfo.setInviteeUserid(user.getUserId());
                        recordInfo.setRoomId(roomIdEdit.getText().toString());
                        mPresenter.exitInterviewRecord(Message.obtain(GuestJoinRoomActivity.this),recordInfo);
                    }

                }

                @Override
                public void onDestroyRoom() {
                    Log.e("TUIRoomKit", "onDestroyRoom");
                }
            };
            roomKit.addListener(roomKitListener);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is an inner class holding this activity; unregistering it here stops the
        // kit from calling into a destroyed activity and from keeping it reachable.
        if (roomKitListener != null) {
            TUIRoomKit.sharedInstance(this).removeListener(roomKitListener);
            roomKitListener = null;
        }
        super.onDestroy();
    }

    public void exitRoomSuccess(){

    }

    public void exitRoomError(Throwable e){

    }

    /**
     * Replaces the waiting dialog with the invalid-room-id notice and closes that notice after
     * 1000 ms.
     */
    public void joinRoomError(Throwable e){
        getMsgDialog().dismiss();
        getMsgDialog().showOK(R.string.invalid_room_id);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getMsgDialog().dismiss();
            }
        },1000);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.join_room_btn:
                // While the kit shows a room in its float window, joining is refused with a notice
                // that closes itself after 1000 ms.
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

                // Only emptiness is checked: any non-empty text, even spaces, is sent as the room
                // id.
                if (TextUtils.isEmpty(roomIdEdit.getText().toString())){
                    getMsgDialog().showOK(R.string.input_room_id_hint,true);
                } else {
                    // With no signed-in user the click does nothing and no waiting dialog appears.
                    ThirdPlatformUser user = UserManager.getInstance().getInfoData();
                    if (user != null){
                        ReporterRecordInfo recordInfo = new ReporterRecordInfo();
                        recordInfo.setInviteeUserid(user.getUserId());
                        recordInfo.setRoomId(roomIdEdit.getText().toString());
                        mPresenter.joinInterviewRecord(Message.obtain(this),recordInfo);
                        // joinRoomSuccess and joinRoomError each dismiss this dialog as their
                        // first step.
                        getMsgDialog().showWaiting("",false);
                    }
                }

            break;
        }

    }
}
