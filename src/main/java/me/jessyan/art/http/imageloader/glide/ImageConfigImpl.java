/*
 * Glide image request settings built through a builder; beyond the base fields it adds whether the
 * image is cropped to a circle.
 */
package me.jessyan.art.http.imageloader.glide;

import android.widget.ImageView;

import me.jessyan.art.http.imageloader.ImageConfig;

/**
 * GlideImageLoaderStrategy 使用的图片加载配置
 */
public class ImageConfigImpl extends ImageConfig {
    /**
     * Read by GlideImageLoaderStrategy to apply a circle crop.
     */
    private final boolean isCircle;

    /**
     * Copies the builder's current values into the fields inherited from ImageConfig.
     */
    private ImageConfigImpl(Builder builder) {
        this.url = builder.url;
        this.imageView = builder.imageView;
        this.placeholder = builder.placeholder;
        this.isCircle = builder.isCircle;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        private ImageView imageView;
        /**
         * Left at 0 unless set, which GlideImageLoaderStrategy treats as no placeholder.
         */
        private int placeholder;
        private boolean isCircle;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder isCircle(boolean isCircle) {
            this.isCircle = isCircle;
            return this;
        }

        public ImageConfigImpl build() {
            // Each call returns a new config with the values set so far, so one builder can
            // produce several configs.
            return new ImageConfigImpl(this);
        }
    }
}
