/*
 * Shows an icon-style article row: the base style's title, coloured for the current theme, and its
 * default image loaded through the framework ImageLoader. The two views are filled by
 * IconBigItemHolder_ViewBinding.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.BaseStyle;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

public class IconBigItemHolder extends BaseHolder<ArticleInfo> {

    @BindView(R.id.icon_big_iv)
    ImageView mAvatar;
    @BindView(R.id.article_ad_part_title)
    TextView mName;
    /**
     * Taken from the app component of the item view's context, because the image loader comes from
     * that component.
     */
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public IconBigItemHolder(View view) {
        super(view);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(view.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo article, int position) {
        BaseStyle baseStyle = article.getBaseStyle();
        // Without a base style the title and image are cleared, so a recycled holder does not
        // show the previous item's content.
        if (baseStyle != null) {
            mName.setText(baseStyle.getTitle());
            ThemeUtil.setTextColorByTheme(mName);
            // The loader shows the small placeholder until the default image arrives.
            mImageLoader.loadImage(itemView.getContext(),
                    ImageConfigImpl
                            .builder()
                            .url(baseStyle.getDefaultImg())
                            .placeholder(R.mipmap.placeholder_small)
                            .imageView(mAvatar)
                            .build());
        } else {
            mName.setText(null);
            // Clearing through Glide cancels any load still pending for this view, so a late
            // result cannot refill the emptied image.
            Glide.with(itemView.getContext()).clear(mAvatar);
            mAvatar.setImageDrawable(null);
        }
    }

    @Override
    protected void onRelease() {

    }

}
