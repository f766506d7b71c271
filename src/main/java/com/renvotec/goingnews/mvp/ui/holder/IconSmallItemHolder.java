/*
 * Shows a small icon row for an article: the base style's title in a theme-set colour and its
 * default image loaded through the framework ImageLoader. Its views are filled by
 * IconSmallItemHolder_ViewBinding.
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

public class IconSmallItemHolder extends BaseHolder<ArticleInfo> {

    @BindView(R.id.icon_small_iv)
    ImageView mAvatar;
    @BindView(R.id.icon_small_tv)
    TextView mName;
    /**
     * Taken from the app component of the item view's context, because the image loader comes from
     * that component.
     */
    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public IconSmallItemHolder(View view) {
        super(view);
        mAppComponent = ArtUtils.obtainAppComponentFromContext(view.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo article, int position) {
        BaseStyle baseStyle = article.getBaseStyle();
        // Without a base style the title is cleared and the placeholder image is shown.
        if (baseStyle == null) {
            mName.setText(null);
            // Glide's clear cancels any pending load for this view, so a late result cannot
            // replace the placeholder that is set next.
            Glide.with(itemView.getContext()).clear(mAvatar);
            mAvatar.setImageResource(R.mipmap.placeholder_small);
        } else {
            mName.setText(baseStyle.getTitle());
            ThemeUtil.setTextColorByTheme(mName);
            // Uses the same small placeholder during loading as the fallback branch, so a missing
            // style and a loading image look alike.
            mImageLoader.loadImage(itemView.getContext(),
                    ImageConfigImpl
                            .builder()
                            .url(baseStyle.getDefaultImg())
                            .placeholder(R.mipmap.placeholder_small)
                            .imageView(mAvatar)
                            .build());
        }
    }

    @Override
    protected void onRelease() {

    }

}
