/*
 * Fills the reporter activity's annotated view fields by id from a root view and clears them
 * again. The one-argument constructor searches the window's decor view. findRequiredViewAsType
 * throws if an id is absent or the view is of another type. unbind nulls each field and can be
 * called only once.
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

public class ReporterCreateRoomActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here marks the bindings as already cleared.
   */
  private ReporterCreateRoomActivity target;

  public ReporterCreateRoomActivity_ViewBinding(ReporterCreateRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReporterCreateRoomActivity_ViewBinding(ReporterCreateRoomActivity target, View source) {
    this.target = target;

    // Each lookup must succeed, so the layout must contain every one of these ids with the
    // matching view type.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.createBtn = Utils.findRequiredViewAsType(source, R.id.create_room_btn, "field 'createBtn'", TextView.class);
    target.themeEdit = Utils.findRequiredViewAsType(source, R.id.report_record_theme, "field 'themeEdit'", EditText.class);
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.report_record_name, "field 'nameEdit'", EditText.class);
    target.openMicBtn = Utils.findRequiredViewAsType(source, R.id.open_mic_btn, "field 'openMicBtn'", IOSSwitchButton.class);
    target.openSpeakerBtn = Utils.findRequiredViewAsType(source, R.id.open_speaker_btn, "field 'openSpeakerBtn'", IOSSwitchButton.class);
    target.openCameraBtn = Utils.findRequiredViewAsType(source, R.id.open_camera_btn, "field 'openCameraBtn'", IOSSwitchButton.class);
  }

  @Override
  public void unbind() {
    ReporterCreateRoomActivity target = this.target;
    // Calling unbind a second time throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToobar = null;
    target.title = null;
    target.createBtn = null;
    target.themeEdit = null;
    target.nameEdit = null;
    target.openMicBtn = null;
    target.openSpeakerBtn = null;
    target.openCameraBtn = null;
  }
}
