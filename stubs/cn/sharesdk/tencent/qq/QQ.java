// Stands in for cn.sharesdk.tencent.qq.QQ of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
