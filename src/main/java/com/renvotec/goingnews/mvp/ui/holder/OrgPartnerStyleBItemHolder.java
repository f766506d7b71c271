/*
 * Rebuilds a row on each bind by emptying the root RelativeLayout and inflating a layout chosen by
 * adapter position. Position 0 gets a large cover sized to the screen by its declared ratio; every
 * other position gets a small-image layout whose size comes from the layout itself. Both branches
 * fill in the title, friendly publish time, source, album marker and play marker. Glide then loads
 * the big cover URL into the chosen image view.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 媒体号列表【B】item
 */
public class OrgPartnerStyleBItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleBItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener,
                                         OnVideoItemClickListener onVideoItemClickListener) {
        super(itemView);
        //可以在任何可以拿到 Context 的地方,拿到 AppComponent,从而得到用 Dagger 管理的单例对象
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        this.mOnItemChildClickListener = onItemChildClickListener;
        this.mOnVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        Context context = this.itemView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout itemView = null;
        RelativeLayout contentView = (RelativeLayout) this.itemView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Removing the old child first leaves exactly one inflated layout in the root after each
        // bind, whichever branch the previous bind took.
        contentView.removeAllViews();

        // The screen width minus 5dp per side; only the position-0 cover uses it.
        int screenWidth = (int) DeviceUtils.getScreenWidth(context) - 2 * DeviceUtils.dpToPixel(context, 5);
        int coverHeight = 0;
        ImageView imageCover;

        RequestOptions requestOptions = new RequestOptions().centerCrop();

        // The branch depends only on position, not on the article, so the first row always uses
        // the large layout.
        if (position == 0) {
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.org_partner_style_b_image_layout, null);
            TextView title = itemView.findViewById(R.id.article_large_title);
            title.setPadding(0, DeviceUtils.dpToPixel(context, 8), 0, DeviceUtils.dpToPixel(context, 12));

            title.setText(data.getTitle());

            TextView time = itemView.findViewById(R.id.article_large_time);
            // The release time goes straight to FriendlyTimeTool with no empty check, so what an
            // empty or null time shows depends on that tool.
            time.setText(FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(),
                    data.getReleaseTime(),
                    "yyyy-MM-dd HH:mm:ss"));

            TextView source = itemView.findViewById(R.id.article_large_icon_name);
            source.setText(data.getSource());

            imageCover = itemView.findViewById(R.id.article_large_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageCover.getLayoutParams();
            // Example: a width of 1050 gives 590 for 16:9 and 460 for 720:316 (79/180 is 316/720
            // reduced). Unknown values fall back to 16:9.
            if ("16:9".equals(data.getCoverSize())) {
                coverHeight = (screenWidth * 9) / 16;
            } else if ("720:316".equals(data.getCoverSize())) {
                coverHeight = (screenWidth * 79) / 180;
            } else {
                coverHeight = (screenWidth * 9) / 16; // 默认16:9
            }
            imageLayoutParams.width = screenWidth;
            imageLayoutParams.height = coverHeight;
            imageCover.setLayoutParams(imageLayoutParams);

            requestOptions.placeholder(R.mipmap.placeholder_long);

            ImageView albumTipView = itemView.findViewById(R.id.album_tip);
            if (albumTipView != null) {
                if ("atlasDetail".equals(data.getIntentActivity())) {
                    albumTipView.setVisibility(View.VISIBLE);
                } else {
                    albumTipView.setVisibility(View.GONE);
                }
            }

            // The play marker shows whenever the video count is above zero; there is no
            // atlasDetail exception here.
            ImageView ivPlay = itemView.findViewById(R.id.start_play);
            if (ivPlay != null) {
                if (data.getVideoNum() > 0) {
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                }
            }
        } else {
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.org_partner_style_b_small_image_layout, null);
            TextView title = itemView.findViewById(R.id.article_small_title);

            title.setText(data.getTitle());

            TextView time = itemView.findViewById(R.id.article_small_time);
            time.setText(FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(),
                    data.getReleaseTime(),
                    "yyyy-MM-dd HH:mm:ss"));

            TextView source = itemView.findViewById(R.id.article_small_icon_name);
            source.setText(data.getSource());

            // The small image keeps the size set in its layout; only its placeholder is set in
            // code.
            imageCover = itemView.findViewById(R.id.article_small_image);

            requestOptions.placeholder(R.mipmap.placeholder_long);

            ImageView albumTipView = itemView.findViewById(R.id.album_tip);
            if (albumTipView != null) {
                if ("atlasDetail".equals(data.getIntentActivity())) {
                    albumTipView.setVisibility(View.VISIBLE);
                } else {
                    albumTipView.setVisibility(View.GONE);
                }
            }

            ImageView ivPlay = itemView.findViewById(R.id.start_play);
            if (ivPlay != null) {
                if (data.getVideoNum() > 0) {
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                }
            }
        }

        // No rounded transform is added in this class, so covers are only center-cropped.
        Glide.with(this.itemView.getContext())
                .load(data.getBigCoverUrl())
                .apply(requestOptions)
                .into(imageCover); // 文章图片

        if (itemView != null) {
            contentView.addView(itemView, layoutParams);
        }

    }

    @Override
    protected void onRelease() {
    }

}
