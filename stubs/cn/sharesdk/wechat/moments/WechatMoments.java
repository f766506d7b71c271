// Stands in for cn.sharesdk.wechat.moments.WechatMoments of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
