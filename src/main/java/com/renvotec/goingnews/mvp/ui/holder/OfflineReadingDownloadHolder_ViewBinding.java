/*
 * Connects OfflineReadingDownloadHolder's name field to the row's name view by id, cast to
 * TextView, and nulls it on unbind. A missing id fails when the binding is created.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class OfflineReadingDownloadHolder_ViewBinding implements Unbinder {
  private OfflineReadingDownloadHolder target;

  public OfflineReadingDownloadHolder_ViewBinding(OfflineReadingDownloadHolder target, View source) {
    this.target = target;

    target.offlineReadingName = Utils.findRequiredViewAsType(source, R.id.offline_reading_name, "field 'offlineReadingName'", TextView.class);
  }

  @Override
  public void unbind() {
    OfflineReadingDownloadHolder target = this.target;
    // A second unbind throws because the first one cleared the target before releasing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offlineReadingName = null;
  }
}
