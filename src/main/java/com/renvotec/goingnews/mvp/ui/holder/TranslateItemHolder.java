/*
 * Binds one translate tag entry to a list row: the tag's word goes into the title text, and its
 * small icon URL, when present, is loaded into the icon view. The icon and title fields are
 * annotated for view binding by id. The image loader is fetched once per holder in the constructor
 * and reused on every bind.
 */
package com.renvotec.goingnews.mvp.ui.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.translate.TranslateTagVos;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

public class TranslateItemHolder extends BaseHolder<TranslateTagVos> {

    @BindView(R.id.translate_icon)
    ImageView translate_icon;

    @BindView(R.id.translate_title)
    TextView translate_title;

    private final AppComponent mAppComponent;
    private final ImageLoader mImageLoader;

    public TranslateItemHolder(View itemView) {
        super(itemView);
        // The app component is looked up from the row's context once per holder, and the image
        // loader taken from it is kept for all later binds.
        this.mAppComponent = ArtUtils.obtainAppComponentFromContext(itemView.getContext());
        this.mImageLoader = mAppComponent.imageLoader();
    }

    @Override
    public void setData(TranslateTagVos translate, int position) {
        // With a null or empty URL no load is issued and the icon view is cleared.
        if (!TextUtils.isEmpty(translate.getSmallIconUrl())) {
            mImageLoader.loadImage(itemView.getContext(),
                    ImageConfigImpl
                            .builder()
                            .url(translate.getSmallIconUrl())//图片的网络地址
                            .imageView(translate_icon)//填充的ImageView
                            .build());
        } else {
            // Clearing Glide's request on the icon cancels any load still pending from an earlier
            // bind of this recycled row, so that image cannot land after the icon is emptied.
            Glide.with(itemView.getContext()).clear(translate_icon);
            translate_icon.setImageDrawable(null);
        }
        translate_title.setText(translate.getWord());
        // The theme color is reapplied on every bind, so a recycled row follows the current theme.
        ThemeUtil.setTextColorByTheme(translate_title);
    }

    @Override
    protected void onRelease() {

    }
}
