// Stand-in for the share and third-party sign-in SDK: a sign-in platform's name.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
