/*
 * Finds questionTV in a DialogOnlySelectHolder's row view and assigns it to the holder. unbind
 * clears that field and can run only once.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class DialogOnlySelectHolder_ViewBinding implements Unbinder {
  private DialogOnlySelectHolder target;

  public DialogOnlySelectHolder_ViewBinding(DialogOnlySelectHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row or is not a TextView.
    target.questionTV = Utils.findRequiredViewAsType(source, R.id.questionTV, "field 'questionTV'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogOnlySelectHolder target = this.target;
    // The target is set to null on the first unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTV = null;
  }
}
