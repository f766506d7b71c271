/*
 * Binds the shared sharing logic to ShareSDK's QQ platform and passes the caller's listener
 * through.
 */
package com.renvotec.goingnews.app.utils.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;

/**
 * 分享到QQ
 */
public class QQShare extends PlatformShare {

    public QQShare(PlatformActionListener listener) {
        super(QQ.NAME, listener);
    }
}
