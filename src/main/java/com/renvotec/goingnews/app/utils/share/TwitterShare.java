package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.twitter.Twitter;

import com.renvotec.goingnews.mvp.model.entity.share.SharedData;

/**
 * 分享到Twitter: a tweet has no link field, so the link goes into the text.
 */
public class TwitterShare extends PlatformShare {

    public TwitterShare(PlatformActionListener listener) {
        super(Twitter.NAME, listener);
    }

    @Override
    String webpageText(SharedData data) {
        return data.title + " " + data.shareUrl;
    }
}
