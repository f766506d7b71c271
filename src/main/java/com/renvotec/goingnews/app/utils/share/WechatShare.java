/*
 * Binds the shared sharing logic to ShareSDK's Wechat platform and passes the caller's listener
 * through.
 */
package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 分享到微信好友
 */
public class WechatShare extends PlatformShare {

    public WechatShare(PlatformActionListener listener) {
        super(Wechat.NAME, listener);
    }
}
