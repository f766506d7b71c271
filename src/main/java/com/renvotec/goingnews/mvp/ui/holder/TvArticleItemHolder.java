/*
 * Rebuilds a TV article row on every bind. The row view, which must be a RelativeLayout, is
 * emptied and a fresh article layout is inflated. That layout is filled with the title, type
 * badge, small cover, album marker and a friendly publish time, then added back at full width.
 * Title line limits come from the article's widget params when present. Covers load directly
 * through Glide.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.text.TextUtils;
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.ArtUtils;

public class TvArticleItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public TvArticleItemHolder(View itemView) {
        super(itemView);

        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo info, int position) {
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        // The cast ties this holder to rows whose root is a RelativeLayout; any other root throws
        // ClassCastException.
        RelativeLayout parentLayout = (RelativeLayout) itemView;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Removing the old children first keeps a recycled row from stacking one inflated layout
        // per bind.
        parentLayout.removeAllViews();
        //添加view
        RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.tv_article_list_layout, null);

        TextView smallTitle = itemLayout.findViewById(R.id.article_small_title);
        smallTitle.setText(info.getTitle());

        if ((info.getWidget() != null) && (info.getWidget().getParams() != null)) {
            ArticleWidgetsParam widgetsParam = info.getWidget().getParams();
            // A row count of "naturalRows" or null leaves the title unlimited. Any other value
            // must parse as an integer: "2" caps the title at two lines ending in an ellipsis,
            // while a non-numeric value throws NumberFormatException.
            if (!"naturalRows".equals(widgetsParam.getTitleRowCount()) && (widgetsParam.getTitleRowCount() != null)) {
                smallTitle.setMaxLines(Integer.valueOf(widgetsParam.getTitleRowCount()));
                smallTitle.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
        ImageView articleType = itemLayout.findViewById(R.id.article_type);
        // The PDF badge is set only for magazine details. Because the layout is freshly inflated
        // on each bind, no badge carries over from an earlier article.
        if ((articleType != null) && ("magazineDetail".equals(info.getIntentActivity()))) {
            articleType.setBackground(itemView.getResources().getDrawable(R.mipmap.pdf_tip_bg));
        }

        ImageView iv_small = itemLayout.findViewById(R.id.article_small_image);
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.placeholder_small);
        // The small cover is center-cropped into its view, with the small placeholder shown while
        // it loads.
        Glide.with(itemView.getContext())
                .load(info.getSmallCoverUrl())
                .apply(options)
                .into(iv_small);
        ImageView iv_albumLogo = itemLayout.findViewById(R.id.album_tip);
        if (iv_albumLogo != null) {
            // The album marker is shown only for atlas details and hidden for every other intent
            // value.
            if ("atlasDetail".equals(info.getIntentActivity())) {
                iv_albumLogo.setVisibility(View.VISIBLE);
            } else {
                iv_albumLogo.setVisibility(View.GONE);
            }
        }
        // update ui
        if (itemLayout != null) {
            setSocialUI(itemLayout, info);
        }

        // Add view
        if (itemLayout != null) {
            parentLayout.addView(itemLayout, params);
        }
    }

    /**
     * Fills the publish time label with a friendly form of the release time, which is read with
     * the pattern yyyy-MM-dd HH:mm:ss. A null article returns before the label is touched, leaving
     * it as inflated.
     */
    private void setSocialUI(View view, ArticleInfo articleInfo) {
        if (articleInfo == null) {
            return;
        }

        TextView timeLineTv = view.findViewById(R.id.publish_time_text);
        timeLineTv.setText(FriendlyTimeTool.getTimeDisplay(itemView.getContext().getApplicationContext(), articleInfo.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void onRelease() {

    }
}
