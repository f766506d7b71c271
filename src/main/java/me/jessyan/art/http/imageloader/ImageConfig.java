/*
 * Common request fields for image loading; subclasses fill them, as ImageConfigImpl does from its
 * builder.
 */
package me.jessyan.art.http.imageloader;

import android.widget.ImageView;

/**
 * 图片加载的配置信息基类, 各 BaseImageLoaderStrategy 的实现类有自己的子类
 */
public class ImageConfig {
    protected String url;
    protected ImageView imageView;
    /**
     * Drawable resource id; 0 means no placeholder in GlideImageLoaderStrategy.
     */
    protected int placeholder;

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPlaceholder() {
        return placeholder;
    }
}
