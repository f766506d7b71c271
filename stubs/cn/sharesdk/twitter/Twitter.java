// Stands in for cn.sharesdk.twitter.Twitter of ShareSDK (own code, from the callers): the platform's name.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
