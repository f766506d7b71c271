/*
 * Connects the three TextView fields of a ReporterRecordAdapter row holder to the views in its
 * row, and disconnects them again in unbind.
 */
package com.renvotec.goingnews.mvp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ReporterRecordAdapter$ReporterRecordItemHolder_ViewBinding implements Unbinder {
  private ReporterRecordAdapter.ReporterRecordItemHolder target;

  public ReporterRecordAdapter$ReporterRecordItemHolder_ViewBinding(ReporterRecordAdapter.ReporterRecordItemHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row or is not a TextView; the quoted
    // text names the field in that error.
    target.timeTV = Utils.findRequiredViewAsType(source, R.id.report_record_time, "field 'timeTV'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.report_record_title, "field 'titleTV'", TextView.class);
    target.guestTV = Utils.findRequiredViewAsType(source, R.id.reporter_record_guest, "field 'guestTV'", TextView.class);
  }

  @Override
  public void unbind() {
    ReporterRecordAdapter.ReporterRecordItemHolder target = this.target;
    // A second unbind finds target already null and throws, so unbind can run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the holder is dropped before its fields are cleared, so the binding no
    // longer holds the holder.
    this.target = null;

    target.timeTV = null;
    target.titleTV = null;
    target.guestTV = null;
  }
}
