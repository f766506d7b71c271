/*
 * Binds one ArticleInfo into a RelativeLayout row, choosing among three freshly inflated layouts:
 * a square header at position 0, a video card when the article has a video URL, or a large-image
 * card otherwise. One view of the chosen layout is tracked as videoView and resized after the
 * branch. The header becomes a full-width square; the other layouts become 16:9 and inset by 21dp
 * per side. The cover is then loaded with Glide, rows after the first get a top margin, and the
 * layout is added to the row. In the video card, clicks are routed to the two listeners passed
 * into the constructor.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

import xyz.doikki.videocontroller.component.PrepareView;

public class OrgPartnerStyleFItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleFItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener, OnVideoItemClickListener onVideoItemClickListener) {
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

        // Removing old children first keeps a recycled row from showing the previous item's layout
        // under the new one.
        parentLayout.removeAllViews();
        int width = (int)DeviceUtils.getScreenWidth(context);
        RequestOptions requestOption = new RequestOptions().centerCrop();
        RelativeLayout contentLayout = null;
        ImageView contentImageView = null;
        String imageUrl;
        View videoView = null;
        // The header loads the small cover URL, while both other branches load the big cover URL.
        if(0 == position) { // head
            contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.org_partner_style_f_big_head_layout, null);

            TextView title = (TextView) contentLayout.findViewById(R.id.article_large_title);
            title.setText(data.getTitle());

            imageUrl = data.getSmallCoverUrl();
            contentImageView = (ImageView) contentLayout.findViewById(R.id.article_large_image);
            videoView = contentImageView;

            ImageView albumTip = (ImageView) contentLayout.findViewById(R.id.album_tip);
            if (albumTip != null) {
                if ("atlasDetail".equals(data.getIntentActivity())) {
                    albumTip.setVisibility(View.VISIBLE);
                } else {
                    albumTip.setVisibility(View.GONE);
                }
            }
        } else {
            // The video layout is chosen only for a non-empty video URL; a positive videoNum alone
            // does not select it.
            if (!TextUtils.isEmpty(data.getVideoUrl())) {
                contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.org_partner_style_f_video_layout, null);

                TextView title = (TextView)contentLayout.findViewById(R.id.article_large_title);
                title.setText(data.getTitle());

                videoView = contentLayout.findViewById(R.id.fl_container);
                // One listener serves both targets and tells them apart by id. A tap on
                // fl_container reports an item-child click with -1 and null. A tap anywhere else
                // on the card passes the article and position to the video listener. Each call
                // checks for a null listener first.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getId() == R.id.fl_container) {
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
                videoView.setOnClickListener(clickListener);
                contentLayout.setOnClickListener(clickListener);

                // 视频
                PrepareView prepareView = contentLayout.findViewById(R.id.article_large_video);
                // 播放开始
                ImageView startPlay = prepareView.findViewById(R.id.start_play);
                if (startPlay != null) {
                    ViewGroup.LayoutParams layoutParams1 = startPlay.getLayoutParams();
                    // The cast requires start_play's parent to be a FrameLayout; the icon is
                    // changed in place to a 38dp square at the bottom-left with 12dp margins.
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams1;
                    layoutParams2.width = DeviceUtils.dpToPixel(context, 38f);
                    layoutParams2.height = DeviceUtils.dpToPixel(context, 38f);
                    layoutParams2.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    layoutParams2.leftMargin = DeviceUtils.dpToPixel(context, 12f);
                    layoutParams2.bottomMargin = DeviceUtils.dpToPixel(context, 12f);
                    startPlay.setBackgroundResource(R.mipmap.video_play_btn);
                }

                // For "atlasDetail" articles this block is skipped, so the icon keeps whatever
                // visibility the layout gives it; otherwise it shows only when videoNum is above
                // zero.
                if (startPlay != null && !"atlasDetail".equals(data.getIntentActivity())) {
                    if (data.getVideoNum() > 0) {
                        startPlay.setVisibility(View.VISIBLE);
                    } else {
                        startPlay.setVisibility(View.GONE);
                    }
                }

                // The thumbnail inside the PrepareView receives the cover image, while the sizing
                // below is applied to the fl_container that wraps it.
                contentImageView = prepareView.findViewById(R.id.thumb);
                imageUrl = data.getBigCoverUrl();
            } else {
                contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.org_partner_style_f_large_image_layout, null);
                imageUrl = data.getBigCoverUrl();

                TextView title = (TextView)contentLayout.findViewById(R.id.article_large_title);
                title.setText(data.getTitle());

                contentImageView = (ImageView) contentLayout.findViewById(R.id.article_large_image);
                videoView = contentImageView;

                ImageView albumTip = (ImageView) contentLayout.findViewById(R.id.album_tip);
                if (albumTip != null) {
                    if ("atlasDetail".equals(data.getIntentActivity())) {
                        albumTip.setVisibility(View.VISIBLE);
                    } else {
                        albumTip.setVisibility(View.GONE);
                    }
                }
            }
        }

        // videoView is assigned in every branch, and the cast requires its parent in each of the
        // three layouts to be a RelativeLayout.
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The header is a square as wide as the screen, for example 1080 by 1080 pixels.
        if (0 == position) {
            videoParams.width = width;
            videoParams.height = width;
        } else {
            // On a 1080px screen at density 3, 21dp is 63px, so moduleWidth = 1080 - 126 = 954 and
            // height = 954*9/16 = 536 after truncation.
            int moduleWidth = width - DeviceUtils.dpToPixel(this.itemView.getContext(), 21) * 2;
            int height = moduleWidth * 9 / 16;
            videoParams.width = moduleWidth;
            videoParams.height = height;
        }
        videoView.setLayoutParams(videoParams);

        requestOption.placeholder(R.mipmap.placeholder_long);
        if (contentImageView != null) {
            Glide.with(this.itemView.getContext()).load(imageUrl).apply(requestOption).into(contentImageView);
        }
        // Position 0 keeps no top margin, position 1 gets 33dp and every later position gets 25dp.
        if (position != 0) {
            if (position == 1) {
                layoutParams.topMargin = DeviceUtils.dpToPixel(this.itemView.getContext(), 33);
            } else {
                layoutParams.topMargin = DeviceUtils.dpToPixel(this.itemView.getContext(), 25);
            }
        }

        if (contentLayout != null) {
            parentLayout.addView(contentLayout, layoutParams);
        }
    }

    @Override
    protected void onRelease() {

    }
}
