/*
 * Fills a comment row with the commenter's nickname, the comment text and a friendly display of
 * its time. The three text views are assigned by ArticleCommentHolder_ViewBinding from the row's
 * views with matching ids.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleComment;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

public class ArticleCommentHolder extends BaseHolder<ArticleComment> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    @BindView(R.id.article_comment_user) TextView commentUser;
    @BindView(R.id.article_comment_content) TextView commentContent;
    @BindView(R.id.article_comment_time) TextView commentTime;


    public ArticleCommentHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleComment articleComment, int position) {

        commentUser.setText(articleComment.getNickname());
        commentContent.setText(articleComment.getContent());
        // The raw time string is passed with the pattern "yyyy-MM-dd HH:mm:ss", which tells
        // FriendlyTimeTool how to read it. The application context is passed, not the view's own
        // context.
        String timeDisplay = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(),
                articleComment.getThisTime(), "yyyy-MM-dd HH:mm:ss");

        commentTime.setText(timeDisplay);

    }

    @Override
    protected void onRelease() {

    }
}
