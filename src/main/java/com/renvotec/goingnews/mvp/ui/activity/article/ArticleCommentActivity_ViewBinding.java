/*
 * Binds the activity's annotated view fields to the views found by id and releases them again. The
 * constructor searches a root view, which is the window's decor view when only the activity is
 * given, and assigns each match to its field. Utils.findRequiredViewAsType fails with the quoted
 * field name when a view is missing or has the wrong type. unbind nulls the same fields so the
 * activity stops holding its views, and it may be called only once.
 */
package com.renvotec.goingnews.mvp.ui.activity.article;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ArticleCommentActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this marks the bindings as cleared.
   */
  private ArticleCommentActivity target;

  @UiThread
  public ArticleCommentActivity_ViewBinding(ArticleCommentActivity target) {
    // The whole decor view is the search root, so every id must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleCommentActivity_ViewBinding(ArticleCommentActivity target, View source) {
    this.target = target;

    // Each @BindView field of the activity is assigned here; a new annotated field needs a line
    // here and one in unbind.
    target.mToobar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToobar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.head_title, "field 'title'", TextView.class);
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.comment_title_tv, "field 'commentTitle'", TextView.class);
    target.commentSource = Utils.findRequiredViewAsType(source, R.id.comment_source, "field 'commentSource'", TextView.class);
    target.publishTime = Utils.findRequiredViewAsType(source, R.id.publish_time_text, "field 'publishTime'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.socialLayout = Utils.findRequiredViewAsType(source, R.id.social_layout, "field 'socialLayout'", RelativeLayout.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.comment_list_send_layout, "field 'commentLayout'", RelativeLayout.class);
    target.commentTV = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'commentTV'", TextView.class);
    target.commentSendEdit = Utils.findRequiredViewAsType(source, R.id.comment_list_send_edit, "field 'commentSendEdit'", EditText.class);
    target.articlePraise = Utils.findRequiredViewAsType(source, R.id.artical_praise, "field 'articlePraise'", CheckBox.class);
    target.articleCollect = Utils.findRequiredViewAsType(source, R.id.artical_collect, "field 'articleCollect'", CheckBox.class);
    target.commentSend = Utils.findRequiredViewAsType(source, R.id.comment_list_send, "field 'commentSend'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.article_comment_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.collectNum = Utils.findRequiredViewAsType(source, R.id.artical_collect_num, "field 'collectNum'", TextView.class);
    target.praiseNum = Utils.findRequiredViewAsType(source, R.id.artical_praise_num, "field 'praiseNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleCommentActivity target = this.target;
    // A second unbind throws instead of passing without effect.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer refers to the activity.
    this.target = null;

    // After this the activity must not use these view fields.
    target.mToobar = null;
    target.title = null;
    target.commentTitle = null;
    target.commentSource = null;
    target.publishTime = null;
    target.commentCount = null;
    target.socialLayout = null;
    target.commentLayout = null;
    target.commentTV = null;
    target.commentSendEdit = null;
    target.articlePraise = null;
    target.articleCollect = null;
    target.commentSend = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.collectNum = null;
    target.praiseNum = null;
  }
}
