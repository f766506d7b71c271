/*
 * Binds one ArticleInfo into a RelativeLayout row as a single small-image card, whatever the
 * position. Each bind clears the row and inflates a fresh card. It fills the title, an optional
 * summary and the formatted release time, then loads the small cover through Glide with
 * centre-crop and a placeholder. The card is added with 19dp side margins.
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

public class OrgPartnerStyleEItemHolder extends BaseHolder<ArticleInfo> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;
    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;

    public OrgPartnerStyleEItemHolder(View itemView, OnItemChildClickListener onItemChildClickListener, OnVideoItemClickListener onVideoItemClickListener) {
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

        // Clearing before inflating keeps a recycled row from holding the card of its previous
        // item alongside the new one.
        parentLayout.removeAllViews();
        DeviceUtils.getScreenWidth(context);
        DeviceUtils.dpToPixel(context, 5f);
        RequestOptions requestOption = new RequestOptions().centerCrop();
        RelativeLayout contentLayout = null;
        ImageView contentImageView = null;
        String imageUrl;

        // The card is inflated without a parent, so its size and margins are set only by the
        // layoutParams passed to addView below.
        contentLayout = (RelativeLayout)layoutInflater.inflate(R.layout.org_partner_style_e_small_image_layout, null);
        // The 19dp margins go into the same parameter object later handed to addView, so they must
        // be set before that call to take effect.
        layoutParams.setMargins(DeviceUtils.dpToPixel(this.itemView.getContext(), 19), 0, DeviceUtils.dpToPixel(this.itemView.getContext(), 19), 0);
        TextView title = (TextView)contentLayout.findViewById(R.id.article_small_title);
        title.setText(data.getTitle());
        TextView summary = (TextView) contentLayout.findViewById(R.id.article_small_summary);
        // An empty or null summary leaves the freshly inflated view's text untouched and zeroes
        // its padding, so a missing summary adds no blank padding to the card.
        if (!TextUtils.isEmpty(data.getSummary())) {
            summary.setText(data.getSummary());
        } else {
            summary.setPadding(0, 0, 0, 0);
        }

        TextView publishTime = (TextView)contentLayout.findViewById(R.id.article_small_time);
        // FriendlyTimeTool receives the application context, the release time and a date pattern;
        // the string it returns is shown as is.
        String timeDisplay = FriendlyTimeTool.getTimeDisplay(this.itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss");
        publishTime.setText(timeDisplay);

        contentImageView = (ImageView) contentLayout.findViewById(R.id.article_small_image);
        requestOption.placeholder(R.mipmap.placeholder_long);
        imageUrl = data.getSmallCoverUrl();

        if (contentImageView != null) {
            Glide.with(this.itemView.getContext()).load(imageUrl).apply(requestOption).into(contentImageView);
        }

        if (contentLayout != null) {
            parentLayout.addView(contentLayout, layoutParams);
        }
    }

    @Override
    protected void onRelease() {

    }
}
