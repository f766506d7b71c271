/*
 * Fills the activity's view fields by looking up each id in a view tree, and clears them again
 * when unbound. The one-argument constructor uses the window's decor view as the root. The
 * two-argument constructor does the lookups, and each required lookup stops binding if its view is
 * missing or has the wrong type. unbind nulls every field and may run only once.
 */
package com.renvotec.goingnews.mvp.ui.activity.translate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class TranslateOnlineActivity_ViewBinding implements Unbinder {
  private TranslateOnlineActivity target;

  @UiThread
  public TranslateOnlineActivity_ViewBinding(TranslateOnlineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TranslateOnlineActivity_ViewBinding(TranslateOnlineActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'toolbar'", RelativeLayout.class);
    target.mTakePhoto = Utils.findRequiredViewAsType(source, R.id.take_photo, "field 'mTakePhoto'", ImageView.class);
    target.mPhotoResult = Utils.findRequiredViewAsType(source, R.id.text, "field 'mPhotoResult'", EditText.class);
    target.mTranslate = Utils.findRequiredViewAsType(source, R.id.translate, "field 'mTranslate'", Button.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mTakeVoice = Utils.findRequiredViewAsType(source, R.id.take_voice, "field 'mTakeVoice'", ImageView.class);
    target.mHistoryList = Utils.findRequiredViewAsType(source, R.id.histories, "field 'mHistoryList'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TranslateOnlineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mTakePhoto = null;
    target.mPhotoResult = null;
    target.mTranslate = null;
    target.mResult = null;
    target.mTakeVoice = null;
    target.mHistoryList = null;
    target.title = null;
    target.clear = null;
  }
}
