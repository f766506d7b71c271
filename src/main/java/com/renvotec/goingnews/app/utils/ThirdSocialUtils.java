/*
 * Connects ShareSDK login and sharing to the app's EventBus. login picks the platform for a
 * LoginMode, registers the singleton as its listener and starts authorization. The singleton's
 * callbacks post a MessageWrap under the login tag: code 6000 with the user's id, name, icon and
 * platform on completion, 6001 on error and 6002 on cancel, each with a timestamp. share chooses
 * image or web page sharing from the content type and passes the data to a per-platform helper
 * built with a second listener. That listener posts the same three codes under the share tag.
 * Subscribers tell the two flows apart only by tag.
 */
package com.renvotec.goingnews.app.utils;

import android.app.Activity;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvotec.goingnews.app.login.LoginMode;
import com.renvotec.goingnews.app.utils.share.FacebookShare;
import com.renvotec.goingnews.app.utils.share.QQShare;
import com.renvotec.goingnews.app.utils.share.QQZoneShare;
import com.renvotec.goingnews.app.utils.share.TwitterShare;
import com.renvotec.goingnews.app.utils.share.WechatMomentsShare;
import com.renvotec.goingnews.app.utils.share.WechatShare;
import com.renvotec.goingnews.app.utils.share.WeiboShare;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.share.ShareMode;
import com.renvotec.goingnews.mvp.model.entity.share.SharedData;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class ThirdSocialUtils implements PlatformActionListener {

    /**
     * Both flows use the codes 6000, 6001 and 6002, so these tags are the only way to tell a login
     * result from a share result.
     */
    public static final String THIRD_LOGIN_EVENT_TAG = "third_login_event_tag";
    public static final String THIRD_SHARE_EVENT_TAG = "third_share_event_tag";

    private ThirdSocialUtils() {
    }

    /**
     * The JVM initializes the holder class once, on first access, so the instance is created
     * lazily and without a lock.
     */
    public static ThirdSocialUtils getInstance() {
        return ThirdSocialUtilsInstance.instance;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The user details come from the platform's local record that authorization fills in, not
        // from the hashMap argument.
        PlatformDb db = platform.getDb();
        ThirdPlatformUser user = new ThirdPlatformUser();
        user.setUserId(db.getUserId());
        user.setNickname(db.getUserName());
        user.setHeadPortrait(db.getUserIcon());
        user.setPlatform(platform.getName());
        // The user object travels as the parameter, and a timestamp of the moment the result
        // arrived is attached.
        MessageWrap messageWrap = new MessageWrap<>(6000);
        messageWrap.setParam(user);
        messageWrap.setEventTimeMillis(System.currentTimeMillis());
        EventBus.getDefault().post(messageWrap,THIRD_LOGIN_EVENT_TAG);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Only the code and the time are posted; the throwable is not passed on.
        MessageWrap messageWrap = new MessageWrap<>(6001);
        messageWrap.setEventTimeMillis(System.currentTimeMillis());
        EventBus.getDefault().post( messageWrap,THIRD_LOGIN_EVENT_TAG);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        MessageWrap messageWrap = new MessageWrap<>(6002);
        messageWrap.setEventTimeMillis(System.currentTimeMillis());
        EventBus.getDefault().post(messageWrap,THIRD_LOGIN_EVENT_TAG);
    }

    /**
     * Any mode not listed leaves platform null, so nothing happens and no event is posted.
     */
    public void login(LoginMode loginMode) {
        Platform platform = null;
        if (loginMode == LoginMode.WECHAT) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else if (loginMode == LoginMode.QQ) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if (loginMode == LoginMode.FACEBOOK) {
            platform = ShareSDK.getPlatform(Facebook.NAME);
        } else if (loginMode == LoginMode.TWITTER) {
            platform = ShareSDK.getPlatform(Twitter.NAME);
        } else if (loginMode == LoginMode.SINA) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }

        if (platform != null) {
            // The listener is registered before authorize so that the result reaches the callbacks
            // above.
            platform.setPlatformActionListener(this);
            platform.SSOSetting(false);
            platform.authorize();
        }
    }

    /**
     * Content type 1 leads to image sharing and 65536 to web page sharing; any other value shares
     * nothing and posts no event.
     */
    public void share(SharedData sharedData, ShareMode shareMode, Activity activity) {
        //判断是什么类型分享
        if (sharedData.shareContentType == 1) {
            shareImage(sharedData, shareMode, activity);
        }  else if (sharedData.shareContentType == 65536) {
            shareWebpager(sharedData, shareMode, activity);
        }
    }

    /**
     * Posts only the result code under the share tag, with no user and no timestamp, unlike the
     * login callbacks.
     */
    private PlatformActionListener sharePlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            MessageWrap messageWrap = new MessageWrap<>(6000);
            EventBus.getDefault().post(messageWrap,THIRD_SHARE_EVENT_TAG);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            MessageWrap messageWrap = new MessageWrap<>(6001);
            EventBus.getDefault().post(messageWrap,THIRD_SHARE_EVENT_TAG);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            MessageWrap messageWrap = new MessageWrap<>(6002);
            EventBus.getDefault().post(messageWrap,THIRD_SHARE_EVENT_TAG);
        }
    };

    /**
     * Each branch builds a new helper for the chosen platform around the share listener; a mode
     * that matches no branch does nothing.
     */
    public void shareImage(SharedData sharedData, ShareMode shareMode, Activity activity) {
        if (shareMode == ShareMode.WECHAT) {
            WechatShare wechatShare = new WechatShare(sharePlatformActionListener);
            wechatShare.shareImage(sharedData);
        } else if (shareMode == ShareMode.WECHATRINF) {
            WechatMomentsShare wechatMomentsShare = new WechatMomentsShare(sharePlatformActionListener);
            wechatMomentsShare.shareImage(sharedData);
        } else if (shareMode == ShareMode.SINA) {
            WeiboShare weiboShare = new WeiboShare(sharePlatformActionListener);
            weiboShare.shareImage(sharedData);
        } else if (shareMode == ShareMode.QQ) {
            QQShare qqShare = new QQShare(sharePlatformActionListener);
            qqShare.shareImage(sharedData);
        } else if (shareMode == ShareMode.QQZONE) {
            QQZoneShare qqZoneShare = new QQZoneShare(sharePlatformActionListener);
            qqZoneShare.shareImage(sharedData);
        } else if (shareMode == ShareMode.FACEBOOK) {
            FacebookShare facebookShare = new FacebookShare(sharePlatformActionListener);
            facebookShare.shareImage(sharedData);
        } else if (shareMode == ShareMode.TWITTER) {
            TwitterShare twitterShare = new TwitterShare(sharePlatformActionListener);
            twitterShare.shareImage(sharedData);
        }
    }

        /**
         * Uses the same platform dispatch as shareImage but calls each helper's web page method.
         */
        public void shareWebpager(SharedData sharedData, ShareMode shareMode, Activity activity) {
        if (shareMode == ShareMode.WECHAT) {
            WechatShare wechatShare = new WechatShare(sharePlatformActionListener);
            wechatShare.shareWebpager(sharedData);
        } else if (shareMode == ShareMode.WECHATRINF) {
            WechatMomentsShare wechatMomentsShare = new WechatMomentsShare(sharePlatformActionListener);
            wechatMomentsShare.shareWebpager(sharedData);
        } else if (shareMode == ShareMode.SINA) {
            WeiboShare weiboShare = new WeiboShare(sharePlatformActionListener);
            weiboShare.shareWebpager(sharedData);
        } else if (shareMode == ShareMode.QQ) {
            QQShare qqShare = new QQShare(sharePlatformActionListener);
            qqShare.shareWebpager(sharedData);
        } else if (shareMode == ShareMode.QQZONE) {
            QQZoneShare qqZoneShare = new QQZoneShare(sharePlatformActionListener);
            qqZoneShare.shareWebpager(sharedData);
        } else if (shareMode == ShareMode.FACEBOOK) {
            FacebookShare facebookShare = new FacebookShare(sharePlatformActionListener);
            facebookShare.shareWebpager(sharedData);
        } else if (shareMode == ShareMode.TWITTER) {
            TwitterShare twitterShare = new TwitterShare(sharePlatformActionListener);
            twitterShare.shareWebpager(sharedData);
        }
    }

    /**
     * Holder class whose static field is built the first time getInstance is called.
     */
    private static class ThirdSocialUtilsInstance {

        private static final ThirdSocialUtils instance = new ThirdSocialUtils();


    }
}
