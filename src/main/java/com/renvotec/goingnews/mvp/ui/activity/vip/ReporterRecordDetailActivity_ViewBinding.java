/*
 * Assigns ReporterRecordDetailActivity's view fields from views looked up by id, and sets them
 * back to null on unbind. The one-argument constructor searches the window's decor view; a missing
 * id or a view of the wrong type throws an error that names the field. unbind works once only,
 * because it clears target before clearing the fields.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ReporterRecordDetailActivity_ViewBinding implements Unbinder {
  private ReporterRecordDetailActivity target;

  @UiThread
  public ReporterRecordDetailActivity_ViewBinding(ReporterRecordDetailActivity target) {
    // The decor view is the root of the whole window, so every id in the detail layout can be
    // reached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReporterRecordDetailActivity_ViewBinding(ReporterRecordDetailActivity target, View source) {
    this.target = target;

    // The quoted field name is what appears in the exception when this view cannot be found or
    // cast.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecordTime = Utils.findRequiredViewAsType(source, R.id.report_record_time, "field 'mRecordTime'", TextView.class);
    target.mRecordTheme = Utils.findRequiredViewAsType(source, R.id.report_record_theme, "field 'mRecordTheme'", TextView.class);
    target.mRecordGuest = Utils.findRequiredViewAsType(source, R.id.reporter_record_guest, "field 'mRecordGuest'", TextView.class);
    target.mRecordRelatedTip = Utils.findRequiredViewAsType(source, R.id.reporter_related_article, "field 'mRecordRelatedTip'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReporterRecordDetailActivity target = this.target;
    // A second unbind fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the null checks in showLoading and hideLoading skip their work.
    target.mToobar = null;
    target.title = null;
    target.mSwipeRefreshLayout = null;
    target.mRecordTime = null;
    target.mRecordTheme = null;
    target.mRecordGuest = null;
    target.mRecordRelatedTip = null;
    target.mRecyclerView = null;
  }
}
