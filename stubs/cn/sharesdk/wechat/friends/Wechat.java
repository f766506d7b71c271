// Stands in for cn.sharesdk.wechat.friends.Wechat of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
