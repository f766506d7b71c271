/*
 * Connects the three comment text views of ArticleCommentHolder to the views with matching ids
 * inside a row, and disconnects them again on unbind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvotec.goingnews.R;

public class ArticleCommentHolder_ViewBinding implements Unbinder {
  private ArticleCommentHolder target;

  public ArticleCommentHolder_ViewBinding(ArticleCommentHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of another type, makes the constructor fail
    // with a message naming the field.
    target.commentUser = Utils.findRequiredViewAsType(source, R.id.article_comment_user, "field 'commentUser'", TextView.class);
    target.commentContent = Utils.findRequiredViewAsType(source, R.id.article_comment_content, "field 'commentContent'", TextView.class);
    target.commentTime = Utils.findRequiredViewAsType(source, R.id.article_comment_time, "field 'commentTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ArticleCommentHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentUser = null;
    target.commentContent = null;
    target.commentTime = null;
  }
}
