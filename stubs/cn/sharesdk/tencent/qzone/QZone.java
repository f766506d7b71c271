// Stands in for cn.sharesdk.tencent.qzone.QZone of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
