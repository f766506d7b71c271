/*
 * A plain mutable holder for one share's text, link and image sources. Its fields are public and
 * are set and read directly, with no validation.
 */
package com.renvotec.goingnews.mvp.model.entity.share;

import android.graphics.Bitmap;

/**
 * 分享内容: shareContentType 1 = 图片, 65536 = 网页
 */
public class SharedData {

    public int shareContentType;
    public String title;
    public String subTitle;
    public String shareUrl;
    public String imagePath;
    public String imageUrl;
    public String imageUrlBig;
    public Bitmap bitmapImage;
}
