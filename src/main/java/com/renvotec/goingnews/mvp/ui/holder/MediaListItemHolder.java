/*
 * Binds one ArticleInfo to a list row that shows a title and a logo image. The constructor fetches
 * the app-wide image loader once per holder. setData, called for each bound position, sets the
 * title, reapplies the theme text color and asks the loader to fetch the logo into the avatar
 * view.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

public class MediaListItemHolder extends BaseHolder<ArticleInfo> {

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    @BindView(R.id.icon_iv)
    ImageView mAvatar;
    @BindView(R.id.icon_tv)
    TextView mName;

    public MediaListItemHolder(View itemView) {
        super(itemView);
        // The loader is resolved once here rather than in setData, so rebinding a recycled row
        // reuses the same loader.
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(ArticleInfo data, int position) {
        mName.setText(data.getTitle());
        // The color is set on every bind, after the text, so a recycled row takes the current
        // theme rather than keeping the color from an earlier bind.
        ThemeUtil.setTextColorByTheme(mName);
        // The small placeholder fills the avatar until the logo at data.getLogo() has loaded.
        mImageLoader.loadImage(itemView.getContext(),
                ImageConfigImpl.builder()
                        .url(data.getLogo())
                        .placeholder(R.mipmap.placeholder_small)
                        .imageView(mAvatar)
                        .build());
    }

    @Override
    protected void onRelease() {

    }
}
