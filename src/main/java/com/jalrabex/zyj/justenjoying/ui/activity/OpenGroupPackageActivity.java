/*
 * Group variant of the opened red-packet screen. It takes a RedBagUser extra and shows that
 * member's image, name and amount in place of the User data the base screen reads.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.model.RedBagUser;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;

public class OpenGroupPackageActivity extends OpenPackageActivity {

    RedBagUser redBagUser;

    public static void start(Context c, String targetId, PackageMessage p, RedBagUser user) {
        Intent intent = new Intent(c, OpenGroupPackageActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("object", p);
        intent.putExtra("redBagUser", user);
        c.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Must be read before super.initView, because that method calls setView at its end. This
        // screen passes no "user" extra, so the base user field stays null and only this override
        // of setView can run.
        redBagUser = getIntent().getParcelableExtra("redBagUser");
        super.initView();
    }

    @Override
    protected void setView() {
        // The image path from RedBagUser is appended to a fixed server prefix.
        ImageLoadUtil.getInstance().displayBitmap(imgAvatar,
                "http://www.app-server.example/" + redBagUser.getIsConsuemrImg(),
                new ImageLoadUtil.OutOptions(true));
        textName.setText(redBagUser.getIsConsuemrName());
        textContent.setText(mPackageMessage.getName());
        textNum.setText(redBagUser.getIsCheckMoney() + "");

        // The expired text appears only when the package is out of date and
        // ConversationActivity.isReceiveRedBag returns non-null.
        if (mPackageMessage.isOutData() &&
                ConversationActivity.isReceiveRedBag(mContext, mPackageMessage) != null) {
            textState.setText(R.string.has_out_data);
        }
    }
}
