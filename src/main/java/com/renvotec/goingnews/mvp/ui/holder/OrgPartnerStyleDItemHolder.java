/*
 * Binds one ArticleInfo into a RelativeLayout row by discarding the row's previous children and
 * inflating a fresh layout each time setData runs. Position 0 gets a large-image header layout.
 * Its picture is sized from the screen width minus 15dp on each side and loaded from the big cover
 * URL. Every other position gets a small-image layout fed from the small cover URL. Both paths
 * then share the same steps: toggle the album badge, load the picture through Glide, toggle the
 * play icon, and attach the inflated layout at full width and wrapping height.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.FriendlyTimeTool;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class OrgPartnerStyleDItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleDItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener, OnVideoItemClickListener onVideoItemClickListener) {
        super(itemView);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        mOnItemChildClickListener = onItemChildClickListener;
        mOnVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    public void setData(final ArticleInfo data, final int position) {
        Context context = this.itemView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout parentLayout = (RelativeLayout)itemView;
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Holders are recycled, so clearing the children first keeps content from an earlier bind
        // from stacking under the new one.
        parentLayout.removeAllViews();
        // Available content width in pixels is the screen width minus 15dp of margin on each side;
        // a 1080px screen at density 3 gives 1080 - 2*45 = 990.
        int width = (int)DeviceUtils.getScreenWidth(context) - 2 * DeviceUtils.dpToPixel(context, 15f);
        RequestOptions requestOption = new RequestOptions().centerCrop();
        RelativeLayout contentLayout = null;
        ImageView contentImageView = null;
        String imageUrl;
        if(0 == position) { // head
            // The layout is inflated with a null parent, so its own root parameters are dropped;
            // the row sizing comes only from layoutParams when it is added at the end.
            contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.org_partner_style_d_image_layout, null);

            TextView title = (TextView)contentLayout.findViewById(R.id.article_large_title);
            title.setText(data.getTitle());

            TextView publishTime = (TextView) contentLayout.findViewById(R.id.article_large_time);
            String timeDisplay = FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            publishTime.setText(timeDisplay);

            contentImageView = (ImageView) contentLayout.findViewById(R.id.article_large_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) contentImageView.getLayoutParams();
            // Integer math keeps the 243:343 ratio of the width; with width 990, 990*243/343 gives
            // 701 after truncation.
            int height = width * 243 / 343;
            imageLayoutParams.width = width;
            imageLayoutParams.height = height;
            contentImageView.setLayoutParams(imageLayoutParams);
            requestOption.placeholder(R.mipmap.placeholder_long);
            imageUrl = data.getBigCoverUrl();
        } else {
            contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.org_partner_style_d_small_image_layout, null);

            TextView title = (TextView)contentLayout.findViewById(R.id.article_small_title);
            title.setText(data.getTitle());

            TextView publishTime = (TextView)contentLayout.findViewById(R.id.article_small_time);
            String timeDisplay = FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
            publishTime.setText(timeDisplay);

            contentImageView = (ImageView) contentLayout.findViewById(R.id.article_small_image);
            requestOption.placeholder(R.mipmap.placeholder_long);
            imageUrl = data.getSmallCoverUrl();
        }

        ImageView startPlay = null;
        // Either layout may lack an album_tip view, so the null check lets the same code serve
        // both. The badge shows only when intentActivity equals "atlasDetail". The literal is
        // compared first, so a null intentActivity just hides the badge.
        ImageView albumTip = (ImageView) contentLayout.findViewById(R.id.album_tip);
        if (albumTip != null) {
            if ("atlasDetail".equals(data.getIntentActivity())) {
                albumTip.setVisibility(View.VISIBLE);
            } else {
                albumTip.setVisibility(View.GONE);
            }
        }

        if (contentImageView != null) {
            Glide.with(this.itemView.getContext()).load(imageUrl).apply(requestOption).into(contentImageView);
        }

        if (contentLayout != null) {
            startPlay = contentLayout.findViewById(R.id.start_play);
            if (startPlay != null) {
                // The play icon is hidden only when there is no video URL and videoNum is zero or
                // negative; an article with an empty URL but videoNum 2 still shows it.
                if (TextUtils.isEmpty(data.getVideoUrl()) && data.getVideoNum() <= 0) {
                    startPlay.setVisibility(View.GONE);
                } else {
                    startPlay.setVisibility(View.VISIBLE);
                }
            }

            parentLayout.addView(contentLayout, layoutParams);
        }
    }

    @Override
    protected void onRelease() {

    }
}
