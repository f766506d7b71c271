/*
 * Rebuilds a row from scratch on each bind. The root RelativeLayout is emptied, and one of two
 * layouts is inflated depending on whether the article has a video URL. That layout is filled with
 * the title and a cover sized to the screen, then added back at full width and wrapped height. In
 * video rows, a tap on the player container goes to the item-child listener and a tap elsewhere on
 * the row goes to the video listener; image rows show an album marker instead. Glide then loads
 * the cover into whichever image view the branch picked.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import xyz.doikki.videocontroller.component.PrepareView;

/**
 * 媒体号列表【A】item
 */
public class OrgPartnerStyleAItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;


    /**
     * Either listener may be null; the click handler checks before each call, so a row built
     * without a listener ignores that kind of tap.
     */
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleAItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener,
                                      OnVideoItemClickListener onVideoItemClickListener) {
        super(itemView);
        //可以在任何可以拿到 Context 的地方,拿到 AppComponent,从而得到用 Dagger 管理的单例对象
        mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
        this.mOnItemChildClickListener = onItemChildClickListener;
        this.mOnVideoItemClickListener = onVideoItemClickListener;
    }

    @Override
    public void setData(final ArticleInfo data, final int position) {
        Context context = this.itemView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout itemView = null;
        RelativeLayout contentView = (RelativeLayout) this.itemView;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Each bind throws away the previously inflated child and inflates a new one, so nothing
        // from an earlier article survives recycling; the cost is a fresh inflation per bind.
        contentView.removeAllViews();

        // The usable width is the screen width minus 5dp on each side. Example: on a 1080 px
        // screen where 5dp is 15 px, it is 1080 - 30 = 1050 px.
        int screenWidth = (int) DeviceUtils.getScreenWidth(context) - 2 * DeviceUtils.dpToPixel(context, 5);
        int coverHeight = 0;
        ImageView imageCover;

        // Every cover gets rounded corners. Only the image branch adds a placeholder, so a video
        // cover shows nothing while it loads.
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        requestOptions.transform(new GlideRoundTransform(10));

        if (!TextUtils.isEmpty(data.getVideoUrl())) { // 视频
            // Inflated with a null parent, so the root's own layout params are dropped; the params
            // built above are supplied when the view is added at the end.
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.org_partner_style_a_video_layout, null);
            TextView title = itemView.findViewById(R.id.article_large_title);
            title.setPadding(0, DeviceUtils.dpToPixel(context, 8), 0, DeviceUtils.dpToPixel(context, 12));

            title.setText(data.getTitle());

            FrameLayout fl_container = itemView.findViewById(R.id.fl_container);
            RelativeLayout.LayoutParams playLayoutParams = (RelativeLayout.LayoutParams) fl_container.getLayoutParams();

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same listener sits on both the container and the row root, and the view
                    // id tells which was tapped. A container tap passes -1 and null as the other
                    // two arguments.
                    if (v.getId() == R.id.fl_container) {
                        if (mOnItemChildClickListener != null) {
                            mOnItemChildClickListener.onItemChildClick(position, -1, null);
                        }
                    } else {
                        if (mOnVideoItemClickListener != null) {
                            mOnVideoItemClickListener.onVideoItemClick(data, position);
                        }
                    }
                }
            };

            fl_container.setOnClickListener(onClickListener);
            itemView.setOnClickListener(onClickListener);

            // Cover height follows the declared ratio using integer division; 720:316 reduces to
            // 79/180. With a width of 1050, 16:9 gives 9450 / 16 = 590 and 720:316 gives 82950 /
            // 180 = 460. Any other value, including null, falls back to 16:9.
            if ("16:9".equals(data.getCoverSize())) {
                coverHeight = (screenWidth * 9) / 16;
            } else if ("720:316".equals(data.getCoverSize())) {
                coverHeight = (screenWidth * 79) / 180;
            } else {
                coverHeight = (screenWidth * 9) / 16; // 默认16:9
            }
            playLayoutParams.width = screenWidth;
            playLayoutParams.height = coverHeight;
            fl_container.setLayoutParams(playLayoutParams);

            // The play button inside the prepare view is resized to 38dp, pinned to the
            // bottom-left with 12dp margins, and given the list play icon as its background.
            PrepareView mPrepareView = itemView.findViewById(R.id.article_large_video);
            ImageView thumb = mPrepareView.findViewById(R.id.start_play);
            if (thumb != null) {
                FrameLayout.LayoutParams thumbLayoutParams = (FrameLayout.LayoutParams) thumb.getLayoutParams();
                thumbLayoutParams.width = DeviceUtils.dpToPixel(context, 38);
                thumbLayoutParams.height = DeviceUtils.dpToPixel(context, 38);
                thumbLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                thumbLayoutParams.leftMargin = DeviceUtils.dpToPixel(context, 12);
                thumbLayoutParams.bottomMargin = DeviceUtils.dpToPixel(context, 12);
                thumb.setBackgroundResource(R.mipmap.video_play_btn);
            }

            // For atlasDetail articles the visibility is left as inflated. Otherwise the button
            // shows only when the video count is above zero.
            if (thumb != null) {
                if (!"atlasDetail".equals(data.getIntentActivity())) {
                    if (data.getVideoNum() > 0) {
                        thumb.setVisibility(View.VISIBLE);
                    } else {
                        thumb.setVisibility(View.GONE);
                    }
                }
            }

            // The prepare view's thumb image becomes the target of the shared Glide call below.
            imageCover = mPrepareView.findViewById(R.id.thumb);

        } else { // 图片(包含单图文和相册)
            itemView = (RelativeLayout) layoutInflater.inflate(R.layout.org_partner_style_a_image_layout, null);
            TextView title = itemView.findViewById(R.id.article_large_title);
            title.setPadding(0, DeviceUtils.dpToPixel(context, 8), 0, DeviceUtils.dpToPixel(context, 12));

            title.setText(data.getTitle());

            imageCover = itemView.findViewById(R.id.article_large_image);
            RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageCover.getLayoutParams();
            // Applies the same ratio rules as the video branch, but to the image view instead of
            // the player container.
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
        }

        // Runs for both branches; each branch has assigned imageCover by this point.
        Glide.with(this.itemView.getContext())
                .load(data.getBigCoverUrl())
                .apply(requestOptions)
                .into(imageCover); // 文章图片

        // Each branch has assigned itemView by here. The new child is added at full width and
        // wrapped height.
        if (itemView != null) {
            contentView.addView(itemView, layoutParams);
        }

    }

    @Override
    protected void onRelease() {
    }

}
