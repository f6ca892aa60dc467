// Stand-in for the share and third-party sign-in SDK: a sign-in / share platform's name and its share fields.
package cn.sharesdk.wechat.friends;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
        /** 4: a web page */
        public int shareType;
        public Bitmap imageData;
    }
}
