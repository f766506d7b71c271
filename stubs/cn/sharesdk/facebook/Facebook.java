// Stands in for cn.sharesdk.facebook.Facebook of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
