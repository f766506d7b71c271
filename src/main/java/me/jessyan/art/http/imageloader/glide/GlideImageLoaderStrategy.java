/*
 * Loads the configured URL into the configured ImageView with Glide, building request options from
 * the config.
 */
package me.jessyan.art.http.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import me.jessyan.art.http.imageloader.BaseImageLoaderStrategy;

/**
 * 用 Glide 加载图片: 有 placeholder 时作为占位图和失败图, isCircle 时裁成圆形
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<ImageConfigImpl> {

    @Override
    public void loadImage(Context ctx, ImageConfigImpl config) {
        RequestOptions options = new RequestOptions();
        // 0 means no placeholder; any other id is shown while loading and again if loading fails.
        if (config.getPlaceholder() != 0) {
            options = options.placeholder(config.getPlaceholder()).error(config.getPlaceholder());
        }
        if (config.isCircle()) {
            options = options.circleCrop();
        }
        // Glide ties the request to ctx's lifecycle, and into requires the main thread and a
        // non-null ImageView.
        Glide.with(ctx).load(config.getUrl()).apply(options).into(config.getImageView());
    }
}
