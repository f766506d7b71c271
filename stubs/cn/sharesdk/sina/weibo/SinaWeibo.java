// Stands in for cn.sharesdk.sina.weibo.SinaWeibo of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
