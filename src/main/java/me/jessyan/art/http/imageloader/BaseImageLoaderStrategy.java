/*
 * One image-loading backend; the type parameter fixes which ImageConfig subclass it accepts.
 */
package me.jessyan.art.http.imageloader;

import android.content.Context;

/**
 * 图片加载策略, 实现此接口可切换图片加载框架
 */
public interface BaseImageLoaderStrategy<T extends ImageConfig> {

    void loadImage(Context ctx, T config);
}
