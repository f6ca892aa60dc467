// Stand-in for the one-key share UI of the share SDK: a platform chooser, then the platform's share.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareHelper {
    private static final String[] PLATFORMS = {Wechat.NAME, QQ.NAME, SinaWeibo.NAME};

    /**
     * Shares to the given platform, or, when platform is null, to the one picked from a list.
     * Closing the list without a pick reports onCancel with no platform.
     */
    public static void showShare(Context context, String title, String text, String url,
                                 String imageUrl, String platform, final PlatformActionListener listener) {
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.title = title;
        sp.text = text;
        sp.url = url;
        sp.imageUrl = imageUrl;
        if (platform != null) {
            share(platform, sp, listener);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(PLATFORMS[which], sp, listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) listener.onCancel(null, Platform.ACTION_SHARE);
                    }
                })
                .show();
    }

    private static void share(String name, Platform.ShareParams sp, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }
}
