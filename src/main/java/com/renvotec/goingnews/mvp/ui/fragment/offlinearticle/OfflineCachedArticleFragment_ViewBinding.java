/*
 * Binds the fragment's RecyclerView from the offline_listview id and clears it on unbind. The
 * lookup throws if the id is missing or is not a RecyclerView.
 */
package com.renvotec.goingnews.mvp.ui.fragment.offlinearticle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class OfflineCachedArticleFragment_ViewBinding implements Unbinder {
  private OfflineCachedArticleFragment target;

  public OfflineCachedArticleFragment_ViewBinding(OfflineCachedArticleFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.offline_listview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OfflineCachedArticleFragment target = this.target;
    // A second unbind() reaches this guard and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
