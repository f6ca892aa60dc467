// Stand-in for the share and third-party sign-in SDK: a sign-in platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
