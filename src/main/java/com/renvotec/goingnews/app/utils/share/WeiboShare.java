package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.renvotec.goingnews.mvp.model.entity.share.SharedData;

/**
 * 分享到新浪微博: its post has no link field, so the link goes into the text.
 */
public class WeiboShare extends PlatformShare {

    public WeiboShare(PlatformActionListener listener) {
        super(SinaWeibo.NAME, listener);
    }

    @Override
    String webpageText(SharedData data) {
        return data.title + " " + data.shareUrl;
    }
}
