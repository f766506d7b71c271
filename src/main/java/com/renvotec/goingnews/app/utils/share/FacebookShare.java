/*
 * Binds the shared sharing logic to ShareSDK's Facebook platform and passes the caller's listener
 * through for share results.
 */
package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.facebook.Facebook;

/**
 * 分享到Facebook
 */
public class FacebookShare extends PlatformShare {

    public FacebookShare(PlatformActionListener listener) {
        super(Facebook.NAME, listener);
    }
}
