/*
 * Looks up each annotated view of ArticleDetailActivity inside a source view, assigns it to the
 * activity's field, and clears all those fields again on unbind. The one-argument constructor
 * searches the window's decor view, so the activity's content view must already be set when it
 * runs. A binding can be unbound only once. The target field doubles as the marker that tells
 * whether unbind has already happened.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

/**
 * Binds the eighteen @BindView fields of ArticleDetailActivity. Each id is required and
 * type-checked, and a failure throws with the field name in the message.
 */
public class ArticleDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null after unbind, which is how a second unbind call is detected.
   */
  private ArticleDetailActivity target;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    // The decor view contains the whole window, so every id in the activity's content layout can
    // be found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
    this.target = target;

    // Renaming a field in ArticleDetailActivity or an id in its layout means the matching line
    // here must change too. The quoted text is used only in the error message.
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.articleComment = Utils.findRequiredViewAsType(source, R.id.artical_comment, "field 'articleComment'", ImageView.class);
    // Collect and praise are typed as CheckBox, so the layout views with these ids must be
    // CheckBox or a subclass, or the lookup throws.
    target.articleCollect = Utils.findRequiredViewAsType(source, R.id.artical_collect, "field 'articleCollect'", CheckBox.class);
    target.articlePraise = Utils.findRequiredViewAsType(source, R.id.artical_praise, "field 'articlePraise'", CheckBox.class);
    target.collectNum = Utils.findRequiredViewAsType(source, R.id.artical_collect_num, "field 'collectNum'", TextView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.artical_praise_num, "field 'praiseNum'", TextView.class);
    target.commentTV = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTV'", TextView.class);
    target.ivListen = Utils.findRequiredViewAsType(source, R.id.iv_listen, "field 'ivListen'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.socialLayout = Utils.findRequiredViewAsType(source, R.id.social_layout, "field 'socialLayout'", RelativeLayout.class);
    target.mPartnerLogo = Utils.findRequiredViewAsType(source, R.id.iv_partner_logo, "field 'mPartnerLogo'", ImageView.class);
    target.mToolbarMain = Utils.findRequiredViewAsType(source, R.id.bar, "field 'mToolbarMain'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.artical_detail_root_view, "field 'rootLayout'", RelativeLayout.class);
    target.commentSendEdit = Utils.findRequiredViewAsType(source, R.id.comment_list_send_edit, "field 'commentSendEdit'", EditText.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_list_send_layout, "field 'commentLayout'", RelativeLayout.class);
    target.commentSend = Utils.findRequiredViewAsType(source, R.id.comment_list_send, "field 'commentSend'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled before the view fields are cleared through the
    // local.
    ArticleDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else so that any repeated call fails the check above.
    this.target = null;

    // Clearing every field lets the views be collected with the window even if the activity object
    // is still referenced. Touching any of these fields after unbind gives a NullPointerException.
    target.title = null;
    target.mToobar = null;
    target.mViewPager = null;
    target.articleComment = null;
    target.articleCollect = null;
    target.articlePraise = null;
    target.collectNum = null;
    target.praiseNum = null;
    target.commentTV = null;
    target.ivListen = null;
    target.ivShare = null;
    target.socialLayout = null;
    target.mPartnerLogo = null;
    target.mToolbarMain = null;
    target.rootLayout = null;
    target.commentSendEdit = null;
    target.commentLayout = null;
    target.commentSend = null;
  }
}
