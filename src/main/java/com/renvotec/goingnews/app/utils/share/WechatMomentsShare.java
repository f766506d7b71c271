/*
 * Binds the shared sharing logic to ShareSDK's WechatMoments platform and passes the caller's
 * listener through for share results.
 */
package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享到微信朋友圈
 */
public class WechatMomentsShare extends PlatformShare {

    public WechatMomentsShare(PlatformActionListener listener) {
        super(WechatMoments.NAME, listener);
    }
}
