/*
 * Rebuilds a row on each bind: the root is emptied, then position 0 inflates a full-width tall
 * header and every other position inflates an inset image card. Each branch sizes its cover from
 * the screen width with its own fixed ratio, loads the big cover URL with a center crop and sets
 * the title. The publish time is filled in afterwards wherever the inflated layout has that view.
 * The new layout is attached at full width and wrapped height.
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
 * 媒体号列表【C】item
 */
public class OrgPartnerStyleCItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleCItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener,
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
        contentView.removeAllViews();

        // Starts as the full screen width; only rows after the first subtract margins below.
        int screenWidth = (int) DeviceUtils.getScreenWidth(context);
        int coverHeight = 0;
        ImageView imageCover;

        RequestOptions requestOptions = new RequestOptions().centerCrop();

        if (position == 0) {
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.org_partner_style_c_big_head_layout, null);

            imageCover = itemView.findViewById(R.id.article_large_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageCover.getLayoutParams();
            // The header height is 22/15 of the width using integer division. For example, 1080 *
            // 22 = 23760, and 23760 / 15 = 1584 px, so the header is taller than it is wide.
            coverHeight = (screenWidth * 22) / 15;
            imageLayoutParams.width = screenWidth;
            imageLayoutParams.height = coverHeight;
            imageCover.setLayoutParams(imageLayoutParams);

            // The header cover has no placeholder, so it stays empty until Glide delivers the
            // image.
            Glide.with(this.itemView.getContext())
                    .load(data.getBigCoverUrl())
                    .apply(requestOptions)
                    .into(imageCover); // 文章图片

            TextView title = itemView.findViewById(R.id.article_large_title);
            title.setText(data.getTitle());

        } else {
            // 左右各留15dp边距
            screenWidth = screenWidth - 2 * DeviceUtils.dpToPixel(this.itemView.getContext(), 15);
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.org_partner_style_c_image_layout, null);

            TextView title = itemView.findViewById(R.id.article_large_title);

            title.setText(data.getTitle());

            imageCover = itemView.findViewById(R.id.article_large_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageCover.getLayoutParams();

            // Example: on a 1080 px screen where 15dp is 45 px, the width is 990 and the height is
            // 990 * 223 / 345 = 639 after truncation.
            coverHeight = (screenWidth * 223) / 345;

            imageLayoutParams.width = screenWidth;
            imageLayoutParams.height = coverHeight;
            imageCover.setLayoutParams(imageLayoutParams);

            requestOptions.placeholder(R.mipmap.placeholder_long);

            Glide.with(this.itemView.getContext())
                    .load(data.getBigCoverUrl())
                    .apply(requestOptions)
                    .into(imageCover); // 文章图片

            ImageView albumTipView = itemView.findViewById(R.id.album_tip);
            if (albumTipView != null) {
                if ("atlasDetail".equals(data.getIntentActivity())) {
                    albumTipView.setVisibility(View.VISIBLE);
                } else {
                    albumTipView.setVisibility(View.GONE);
                }
            }

        }

        if (itemView != null) {
            // Looked up in whichever layout was inflated; the null check lets a layout without a
            // time view skip it. The time string itself is passed with no empty check.
            TextView articleTime = itemView.findViewById(R.id.article_large_time);
            if (articleTime != null) {
                articleTime.setText(FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(),
                        data.getReleaseTime(),
                        "yyyy-MM-dd HH:mm:ss"));
            }
            contentView.addView(itemView, layoutParams);
        }

    }

    @Override
    protected void onRelease() {
    }

}
