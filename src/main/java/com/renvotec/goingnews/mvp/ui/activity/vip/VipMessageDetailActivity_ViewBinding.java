/*
 * Connects each view field of VipMessageDetailActivity to the view with the matching id, and
 * clears those fields again on unbind. findRequiredViewAsType fails if a view is missing or has
 * the wrong type, so the layout must contain all sixteen ids.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class VipMessageDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that is how a second unbind is detected.
   */
  private VipMessageDetailActivity target;

  /**
   * Searches the activity's whole window, starting at the decor view.
   */
  public VipMessageDetailActivity_ViewBinding(VipMessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source is the root searched for each id; the field name string is used only in the error
   * message if a lookup fails.
   */
  public VipMessageDetailActivity_ViewBinding(VipMessageDetailActivity target, View source) {
    this.target = target;

    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.vip_message_feedback_rg, "field 'mRadioGroup'", RadioGroup.class);
    target.mResolvedRB = Utils.findRequiredViewAsType(source, R.id.vip_message_feedback_resolved, "field 'mResolvedRB'", RadioButton.class);
    target.mNotResolvedRB = Utils.findRequiredViewAsType(source, R.id.vip_message_feedback_not_resolved, "field 'mNotResolvedRB'", RadioButton.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.vip_message_feedback_et, "field 'mEditText'", EditText.class);
    target.mFeedbackLayout = Utils.findRequiredViewAsType(source, R.id.vip_message_feedback_layout, "field 'mFeedbackLayout'", RelativeLayout.class);
    target.mShareArticleLayout = Utils.findRequiredViewAsType(source, R.id.vip_message_share_article_layout, "field 'mShareArticleLayout'", RelativeLayout.class);
    target.mMessageTime = Utils.findRequiredViewAsType(source, R.id.vip_message_time, "field 'mMessageTime'", TextView.class);
    target.mMessageContent = Utils.findRequiredViewAsType(source, R.id.vip_message_content, "field 'mMessageContent'", TextView.class);
    target.mFeedbackState = Utils.findRequiredViewAsType(source, R.id.vip_feedback_state, "field 'mFeedbackState'", TextView.class);
    target.mFeedbackApply = Utils.findRequiredViewAsType(source, R.id.vip_feedback_apply, "field 'mFeedbackApply'", TextView.class);
    target.mVipArticleTitle = Utils.findRequiredViewAsType(source, R.id.vip_article_title, "field 'mVipArticleTitle'", TextView.class);
    target.mVipArticleSummary = Utils.findRequiredViewAsType(source, R.id.vip_article_summary, "field 'mVipArticleSummary'", TextView.class);
    target.mVipArticleImg = Utils.findRequiredViewAsType(source, R.id.vip_article_img, "field 'mVipArticleImg'", ImageView.class);
    target.mFeedbackResult = Utils.findRequiredViewAsType(source, R.id.vip_feedback_result, "field 'mFeedbackResult'", TextView.class);
  }

  @Override
  public void unbind() {
    VipMessageDetailActivity target = this.target;
    // Unbinding twice throws here rather than nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops each reference so the activity no longer holds its views; the fields must not be used
    // after this.
    target.mToobar = null;
    target.title = null;
    target.mRadioGroup = null;
    target.mResolvedRB = null;
    target.mNotResolvedRB = null;
    target.mEditText = null;
    target.mFeedbackLayout = null;
    target.mShareArticleLayout = null;
    target.mMessageTime = null;
    target.mMessageContent = null;
    target.mFeedbackState = null;
    target.mFeedbackApply = null;
    target.mVipArticleTitle = null;
    target.mVipArticleSummary = null;
    target.mVipArticleImg = null;
    target.mFeedbackResult = null;
  }
}
