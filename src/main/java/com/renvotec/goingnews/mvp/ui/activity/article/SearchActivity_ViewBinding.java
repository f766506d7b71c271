/*
 * Binds SearchActivity's eight view fields from its layout and clears them on unbind. The
 * one-argument constructor searches the window's decor view. Each findRequiredViewAsType call
 * needs the ID to be present with the given type and otherwise throws, naming the field in the
 * message. unbind nulls target first, so a second call throws IllegalStateException, and then sets
 * every bound field to null. showLoading and hideLoading check mSwipeRefreshLayout for null, which
 * is what it becomes after unbind.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchCancel = Utils.findRequiredViewAsType(source, R.id.tv_search_cancel, "field 'searchCancel'", TextView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
    target.searchHitListView = Utils.findRequiredViewAsType(source, R.id.search_hit_listview, "field 'searchHitListView'", RecyclerView.class);
    target.searchResultListView = Utils.findRequiredViewAsType(source, R.id.search_result_listview, "field 'searchResultListView'", RecyclerView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.clear_hit_tv, "field 'tvClear'", TextView.class);
    target.deleteInput = Utils.findRequiredViewAsType(source, R.id.iv_delete_input, "field 'deleteInput'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.searchHitLL = Utils.findRequiredViewAsType(source, R.id.search_hit_ll, "field 'searchHitLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchCancel = null;
    target.searchEditText = null;
    target.searchHitListView = null;
    target.searchResultListView = null;
    target.tvClear = null;
    target.deleteInput = null;
    target.mSwipeRefreshLayout = null;
    target.searchHitLL = null;
  }
}
