/*
 * Lays out a TV info card for a two-column grid. Each bind empties the RelativeLayout row and
 * inflates a fresh card. It then sets the title and sizes the cover to half the screen width less
 * spacing, at a 16:9 ratio. The cover is loaded through Glide with rounded corners, and the card
 * is added back to the row.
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
import com.renvotec.goingnews.mvp.model.entity.tv.TvInfoDetail;
import com.renvotec.goingnews.mvp.ui.widget.GlideRoundTransform;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;

public class TvInfoItemHolder extends BaseHolder<TvInfoDetail> {
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public TvInfoItemHolder(View itemView) {
        super(itemView);

        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(TvInfoDetail data, int position) {
        Context context = itemView.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout parentLayout = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.removeAllViews();

        int currentWidth = (int) DeviceUtils.getScreenWidth(context);
        //添加view
        RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.tv_info_list_layout, null);
        // Positions above 1 get a 10dp top margin; positions 0 and 1 get none.
        if (position > ((1))) {
            params.topMargin = DeviceUtils.dpToPixel(context, 10);
            itemLayout.setLayoutParams(params);
        } else {
            params.topMargin = 0;
            itemLayout.setLayoutParams(params);
        }
        TextView largeTitle = itemLayout.findViewById(R.id.article_large_title);
        if (largeTitle != null) {
            largeTitle.setText(data.getTitle());
        }

        ImageView iv_large = itemLayout.findViewById(R.id.article_large_image);
        // Example: if 42dp converts to 126px on a 1080px-wide screen, each cover is (1080 - 126) /
        // 2 = 477px wide and 477 * 9 / 16 = 268px tall, using integer division.
        int widthBig = (currentWidth - DeviceUtils.dpToPixel(context, 42)) / 2;
        int height = (widthBig * 9) / 16;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_large.getLayoutParams();
        layoutParams.width = widthBig;
        layoutParams.height = height;
        // Odd positions (1, 3, ...) get a 5dp left margin and even positions a 5dp right margin,
        // which opens a gap between the two columns. The card is freshly inflated, so no margin
        // from an earlier bind remains.
        if ((position + 1) % 2 == 0) {
            layoutParams.leftMargin = DeviceUtils.dpToPixel(itemView.getContext(), 5);
        } else {
            layoutParams.rightMargin = DeviceUtils.dpToPixel(itemView.getContext(), 5);
        }
        iv_large.setLayoutParams(layoutParams);

        // The long placeholder shows until the cover arrives, and GlideRoundTransform(10) is
        // applied to the loaded image.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .transform(new GlideRoundTransform(10))
                .placeholder(R.mipmap.placeholder_long);
        Glide.with(itemView.getContext())
                .load(data.getBigCoverUrl())
                .apply(options)
                .into(iv_large);

        // Add view
        if (itemLayout != null) {
            // These are the same params that received the top margin above, so that margin takes
            // effect inside the row.
            parentLayout.addView(itemLayout, params);
        }
    }

    @Override
    protected void onRelease() {

    }
}
