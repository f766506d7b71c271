/*
 * Binds the shared sharing logic to ShareSDK's QZone platform and passes the caller's listener
 * through.
 */
package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * 分享到QQ空间
 */
public class QQZoneShare extends PlatformShare {

    public QQZoneShare(PlatformActionListener listener) {
        super(QZone.NAME, listener);
    }
}
