/*
 * Fills the guest activity's annotated view fields by id from a root view and clears them again.
 * The one-argument constructor searches the window's decor view. findRequiredViewAsType throws
 * when an id is missing or the view has another type. unbind nulls every field set here and may
 * run only once.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;
import com.jackwang.ioscheck.IOSSwitchButton;

public class GuestJoinRoomActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private GuestJoinRoomActivity target;

  public GuestJoinRoomActivity_ViewBinding(GuestJoinRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuestJoinRoomActivity_ViewBinding(GuestJoinRoomActivity target, View source) {
    this.target = target;

    // guestName is not set here; the activity finds it itself in initData.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.roomIdEdit = Utils.findRequiredViewAsType(source, R.id.room_id, "field 'roomIdEdit'", EditText.class);
    target.openMicBtn = Utils.findRequiredViewAsType(source, R.id.open_mic_btn, "field 'openMicBtn'", IOSSwitchButton.class);
    target.openSpeakerBtn = Utils.findRequiredViewAsType(source, R.id.open_speaker_btn, "field 'openSpeakerBtn'", IOSSwitchButton.class);
    target.openCameraBtn = Utils.findRequiredViewAsType(source, R.id.open_camera_btn, "field 'openCameraBtn'", IOSSwitchButton.class);
    target.mJoinRoom = Utils.findRequiredViewAsType(source, R.id.join_room_btn, "field 'mJoinRoom'", TextView.class);
  }

  @Override
  public void unbind() {
    GuestJoinRoomActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToobar = null;
    target.title = null;
    target.roomIdEdit = null;
    target.openMicBtn = null;
    target.openSpeakerBtn = null;
    target.openCameraBtn = null;
    target.mJoinRoom = null;
  }
}
