/*
 * Binds an ArticleInfo into a search result row whose views are bound by annotations: title,
 * formatted release time and a small cover image. A non-empty small cover URL is loaded with
 * centre-crop, a rounded-corner transform and a placeholder. Otherwise the image is cleared and
 * set to the placeholder directly.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

public class SearchResultItemHolder extends BaseHolder<ArticleInfo> {
    @BindView(R.id.article_small_title)
    TextView titleTV;
    @BindView(R.id.article_small_image)
    ImageView image;
    @BindView(R.id.publish_time_text)
    TextView publishTime;
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public SearchResultItemHolder(View itemView) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        // data must be non-null, since nothing here guards against it.
        titleTV.setText(data.getTitle());
        String timeDisplay = FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
        publishTime.setText(timeDisplay);

        if (!TextUtils.isEmpty(data.getSmallCoverUrl())) {
            RequestOptions options = new RequestOptions().centerCrop();
            int r = 10;
            options = options.transform(new GlideRoundTransform(r));
            options.placeholder(R.mipmap.placeholder_small);
            Glide.with(itemView.getContext()).load(data.getSmallCoverUrl()).apply(options).into(image);
        } else {
            // Clearing first cancels any Glide load still pending from this recycled view's
            // previous bind, so a late image cannot overwrite the placeholder set next.
            Glide.with(itemView.getContext()).clear(image);
            image.setImageResource(R.mipmap.placeholder_small);
        }

    }

    @Override
    protected void onRelease() {

    }
}
