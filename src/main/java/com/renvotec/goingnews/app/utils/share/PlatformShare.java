package com.renvotec.goingnews.app.utils.share;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.renvotec.goingnews.mvp.model.entity.share.SharedData;

/**
 * Shares through one ShareSDK platform and reports to the listener given. An image share takes the
 * composed bitmap when there is one, else the local image, else the big image URL. A web-page share
 * sends title, summary, link and cover.
 */
public abstract class PlatformShare {
    private final String platformName;
    private final PlatformActionListener listener;

    PlatformShare(String platformName, PlatformActionListener listener) {
        this.platformName = platformName;
        this.listener = listener;
    }

    public void shareImage(SharedData data) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        if (data.bitmapImage != null) {
            params.setImageData(data.bitmapImage);
        } else if (!TextUtils.isEmpty(data.imagePath)) {
            params.setImagePath(data.imagePath);
        } else {
            params.setImageUrl(data.imageUrlBig);
        }
        share(params);
    }

    public void shareWebpager(SharedData data) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(data.title);
        params.setText(webpageText(data));
        params.setUrl(data.shareUrl);
        if (TextUtils.isEmpty(data.imageUrl)) {
            params.setImagePath(data.imagePath);
        } else {
            params.setImageUrl(data.imageUrl);
        }
        share(params);
    }

    /**
     * The text sent with a web page; platforms that post only text carry the link in it.
     */
    String webpageText(SharedData data) {
        return data.subTitle;
    }

    private void share(Platform.ShareParams params) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }
}
