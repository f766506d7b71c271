/*
 * Butter Knife binding for TranslateFragment. The constructor finds three required views in the
 * inflated source and assigns them to the fragment's fields, failing if an id is absent or has the
 * wrong type. unbind nulls those fields.
 */
package com.renvotec.goingnews.mvp.ui.fragment.translate;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class TranslateFragment_ViewBinding implements Unbinder {
  private TranslateFragment target;

  public TranslateFragment_ViewBinding(TranslateFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mTranslateHeadLayout = Utils.findRequiredViewAsType(source, R.id.translate_head_layout, "field 'mTranslateHeadLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TranslateFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mTranslateHeadLayout = null;
  }
}
