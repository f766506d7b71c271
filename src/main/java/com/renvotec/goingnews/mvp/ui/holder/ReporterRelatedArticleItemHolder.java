/*
 * Binds an ArticleInfo into a RelativeLayout row for a list of articles related to a reporter.
 * Each bind sets a 16dp top margin on the row, clears it, and inflates a fresh card with a title,
 * an optional type badge and a small cover. It fills the release time through updateSocialUI and
 * adds the card at full width and wrapping height.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

/**
 * 文章关联记者
 */

public class ReporterRelatedArticleItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public ReporterRelatedArticleItemHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(final ArticleInfo data, final int position) {
        final Context context = this.itemView.getContext();
        // The cast needs the row to already carry RecyclerView layout params; the margin is
        // changed on that object in place rather than through setLayoutParams.
        RecyclerView.LayoutParams params0 = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        params0.topMargin = DeviceUtils.dpToPixel(context, 16);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout parentLayout = (RelativeLayout)itemView;
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps a recycled row from holding the card from its previous item.
        parentLayout.removeAllViews();
        RelativeLayout contentLayout = null;
        ImageView contentImageView = null;
        String imageUrl;

        contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.reporter_related_article_layout, null);

        TextView title = (TextView)contentLayout.findViewById(R.id.article_small_title);
        title.setText(data.getTitle());
        ImageView typeIcon = (ImageView) contentLayout.findViewById(R.id.article_type);
        if (typeIcon != null) {
            // Only "magazineDetail" articles get the pdf_tip_bg background; for any other value,
            // including null, the badge keeps the background of the freshly inflated layout.
            if ("magazineDetail".equals(data.getIntentActivity())) {
                typeIcon.setBackground(this.itemView.getResources().getDrawable(R.mipmap.pdf_tip_bg));
            }
        }

        contentImageView = (ImageView) contentLayout.findViewById(R.id.article_small_image);
        RequestOptions requestOption = new RequestOptions().centerCrop();
        requestOption.placeholder(R.mipmap.placeholder_small);
        imageUrl = data.getSmallCoverUrl();

        // The image view is not null-checked here, so the layout must contain article_small_image.
        Glide.with(this.itemView.getContext()).load(imageUrl).apply(requestOption).into(contentImageView);

        if (contentLayout != null) {
            updateSocialUI(contentLayout, data);
        }

        if (contentLayout != null) {
            parentLayout.addView(contentLayout, layoutParams);
        }
    }

    /**
     * Fills the publish time from the article's release time through FriendlyTimeTool; a null
     * article leaves that view as inflated.
     */
    private void updateSocialUI(View contentLayout, ArticleInfo data) {
        if (data != null) {
            // 发表时间
            TextView publishTime = (TextView)contentLayout.findViewById(R.id.publish_time_text);
            String timeDisplay = FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            publishTime.setText(timeDisplay);
        }
    }

    @Override
    protected void onRelease() {

    }
}
