/*
 * Shows an opened red packet. The sender's image and name come from a User extra, and the title,
 * amount and expiry come from a PackageMessage extra. start packs the target id, message and user
 * into the intent. initView unpacks them, restyles the title bar in the package colour and calls
 * setView last; subclasses override setView to show other data. The send button opens
 * SendPackageActivity for the same target id.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;
import com.jalrabex.zyj.justenjoying.ui.base.BaseActivity;

public class OpenPackageActivity extends BaseActivity {

    @Bind(R.id.imgAvatar)
    ImageView imgAvatar;
    @Bind(R.id.textName)
    TextView textName;
    @Bind(R.id.textContent)
    TextView textContent;
    @Bind(R.id.textNum)
    TextView textNum;
    @Bind(R.id.textState)
    TextView textState;
    @Bind(R.id.btnSendRedBag)
    TextView btnSendRedBag;

    /**
     * Protected so that a subclass's setView can read it. It is filled in initView before setView
     * runs.
     */
    protected PackageMessage mPackageMessage;
    private String targetId;
    private User user;

    public static void start(Context c, String targetId, PackageMessage p, User user) {
        Intent intent = new Intent(c, OpenPackageActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("object", p);
        intent.putExtra("user", user);
        c.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_open_package;
    }

    @Override
    protected void initView() {
        targetId = getIntent().getStringExtra("id");
        mPackageMessage = getIntent().getParcelableExtra("object");
        user = getIntent().getParcelableExtra("user");
        setBarColor(R.color.red_bag_package);
        findViewById(R.id.layoutTitle).setBackgroundResource(R.color.red_bag_package);
        findViewById(R.id.titleLine).setVisibility(View.GONE);
        mTextTitle.setTextColor(Color.WHITE);
        mTextTitle.setText("红包");
        // Kept last because setView reads the extras unpacked above.
        setView();
    }

    @Override
    @OnClick(R.id.btnSendRedBag)
    public void onClick(View view) {
        // Every click reaches here, since btnSendRedBag is the only bound listener.
        SendPackageActivity.start(mContext, targetId);
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected BroadcastReceiver initBroadcastReceiver() {
        return null;
    }

    @Override
    protected IntentFilter initIntentFilter() {
        return null;
    }

    /**
     * textNum shows the money through string concatenation. The expired text is set only when the
     * package is out of date and has an empty receive id; otherwise textState keeps the text the
     * layout gives it.
     */
    protected void setView() {
        ImageLoadUtil.getInstance().displayBitmap(imgAvatar,
                user.getCompleteProtrait(),
                new ImageLoadUtil.OutOptions(true));
        textName.setText(user.getNickname());
        textContent.setText(mPackageMessage.getName());
        textNum.setText(mPackageMessage.getMoney() + "");
        if (mPackageMessage.isOutData()
                && (TextUtils.isEmpty(mPackageMessage.getReceiveId()))) {
            textState.setText(R.string.has_out_data);
        }
    }
}
