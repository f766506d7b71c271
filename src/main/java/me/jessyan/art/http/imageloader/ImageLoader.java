/*
 * Thin entry point that forwards each image request to the strategy chosen at construction.
 */
package me.jessyan.art.http.imageloader;

import android.content.Context;

/**
 * 图片加载的门面, 把请求交给 GlobalConfigModule 中设置的 BaseImageLoaderStrategy
 */
public final class ImageLoader {
    private final BaseImageLoaderStrategy mStrategy;

    public ImageLoader(BaseImageLoaderStrategy strategy) {
        this.mStrategy = strategy;
    }

    @SuppressWarnings("unchecked")
    public <T extends ImageConfig> void loadImage(Context context, T config) {
        // The raw call compiles for any ImageConfig, but a config not matching the strategy's type
        // fails with ClassCastException at runtime.
        mStrategy.loadImage(context, config);
    }
}
