/*
 * Assigns ReporterRecordActivity's view fields from views looked up by id, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view; each lookup throws
 * when the id is missing or the view has another type, and the error names the field. unbind may
 * run only once: it clears target first, so a second call throws.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ReporterRecordActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so that it knows which activity's fields to clear.
   */
  private ReporterRecordActivity target;

  @UiThread
  public ReporterRecordActivity_ViewBinding(ReporterRecordActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // reached from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReporterRecordActivity_ViewBinding(ReporterRecordActivity target, View source) {
    this.target = target;

    // The quoted field name is what appears in the exception when this view cannot be found or
    // cast.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mRootLayout'", RelativeLayout.class);
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.reporter_record_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.record_empty_layout, "field 'mEmptyLayout'", LinearLayout.class);
    target.mCreateRoomBtn = Utils.findRequiredViewAsType(source, R.id.create_room_btn, "field 'mCreateRoomBtn'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is copied and then cleared, so a second unbind fails at once instead of touching a
    // released activity.
    ReporterRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, null checks in the activity, such as in showLoading, skip their
    // work.
    target.mRootLayout = null;
    target.mToobar = null;
    target.title = null;
    target.mRecyclerView = null;
    target.mEmptyLayout = null;
    target.mCreateRoomBtn = null;
    target.mBottomLayout = null;
    target.mSwipeRefreshLayout = null;
  }
}
