/*
 * Draws one child article card inside a partner row's horizontal strip. The holder keeps the
 * parent row's position and listeners from its constructor. setData records the parent and child
 * positions on the article, throws away the root's previous content and inflates a fresh card into
 * the RelativeLayout root. It then fills the title, publish time, video and album badges and a
 * rounded cover. Because the card is rebuilt on every bind, nothing from an earlier item survives
 * recycling.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class NewPartnerSubListItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    private OnItemChildClickListener mOnItemChildClickListener;
    private OnVideoItemClickListener mOnVideoItemClickListener;
    private int mParentPos;
    private Object object;

    /**
     * The listeners, parent position and object are fixed for the holder's lifetime, so every card
     * bound through it reports the same parent position.
     */
    public NewPartnerSubListItemHolder(View itemView, OnItemChildClickListener listener, OnVideoItemClickListener clickListener, int parentPos, Object object) {
        super(itemView);
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
        this.mOnItemChildClickListener = listener;
        this.mOnVideoItemClickListener = clickListener;
        this.mParentPos = parentPos;
        this.object = object;
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        Context context = itemView.getContext();

        // The indices are written onto the article itself. For example, the third card in the
        // strip of row 5 gets parentPos 5 and childPos 2.
        data.setParentPos(mParentPos);
        data.setChildPos(position);

        data.getOutWidget();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast requires the item view to be a RelativeLayout, and any other root type fails
        // here.
        RelativeLayout rootView = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // All old children are removed first, so the root holds exactly one card after the addView
        // below.
        rootView.removeAllViews();

        // The cover is centre-cropped and then passed through GlideRoundTransform with the
        // argument 10, which gives the rounded corners.
        RequestOptions options = new RequestOptions().centerCrop().transform(new GlideRoundTransform(10));

        RelativeLayout layoutView = null;

        // Inflating with a null parent drops the layout's own root params. rlp supplies them on
        // addView instead: full width and wrap-content height.
        layoutView = (RelativeLayout) inflater.inflate(R.layout.new_partner_sub_list_layout, null);
        TextView titleTV = (TextView) layoutView.findViewById(R.id.article_large_title);
        titleTV.setText(data.getTitle());
        ImageView cover = (ImageView) layoutView.findViewById(R.id.article_large_image);
        cover.setVisibility(View.VISIBLE);
        // The title is forced to 15dp and not bold on each bind, whatever the layout declares.
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleTV.getPaint().setFakeBoldText(false);

        TextView publishTime = (TextView) layoutView.findViewById(R.id.publish_time_text);
        publishTime.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), data.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        options.placeholder(R.mipmap.placeholder_long);

        String coverImgUrl = data.getBigCoverUrl();


        ImageView startPlay = (ImageView) layoutView.findViewById(R.id.start_play);
        if (startPlay != null) {
            // The play badge shows only when getVideoNum() is above 0. A count of 0 sets GONE, so
            // the badge takes no space.
            if (data.getVideoNum() > 0) {
                startPlay.setVisibility(View.VISIBLE);
            } else {
                startPlay.setVisibility(View.GONE);
            }
        }

        ImageView tipAlbum = (ImageView) layoutView.findViewById(R.id.album_tip);
        if (tipAlbum != null) {
            // Calling equals on the literal keeps a null intent activity from throwing, and null
            // simply hides the album badge.
            if ("atlasDetail".equals(data.getIntentActivity())) {
                tipAlbum.setVisibility(View.VISIBLE);
            } else {
                tipAlbum.setVisibility(View.GONE);
            }

        }

        // The cover gets 2dp of padding at the top and bottom and none at the sides.
        cover.setPadding(0, DeviceUtils.dpToPixel(context, 2), 0, DeviceUtils.dpToPixel(context, 2));


        // With an empty or null URL no load is started. The freshly inflated cover then keeps
        // whatever the layout gives it.
        if (cover != null && !TextUtils.isEmpty(coverImgUrl))
            Glide.with(itemView.getContext())
                    .load(coverImgUrl)
                    .apply(options)
                    .into(cover);

        if (layoutView != null) {
            // The new card is attached with rlp, so it fills the root's width and wraps its
            // height.
            rootView.addView(layoutView, rlp);
        }
    }

    @Override
    protected void onRelease() {

    }
}
