/*
 * Binds the activity's five annotated view fields to views looked up by id, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view, while the other
 * searches a given root. Each lookup fails if the id is absent or the view has another type.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class OrgPartnerStyleCActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; it is null afterwards, which makes a second unbind throw.
   */
  private OrgPartnerStyleCActivity target;

  public OrgPartnerStyleCActivity_ViewBinding(OrgPartnerStyleCActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrgPartnerStyleCActivity_ViewBinding(OrgPartnerStyleCActivity target, View source) {
    this.target = target;

    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.mBar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'mBar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.artical_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    OrgPartnerStyleCActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.mToobar = null;
    target.mBar = null;
    target.title = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
