/*
 * Adds a red bag button to the RongIM input extension area. It supplies the button's icon and
 * title from app resources and reports taps as a local broadcast.
 */
package com.jalrabex.zyj.justenjoying.rong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.jalrabex.zyj.justenjoying.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class PackageProvider extends InputProvider.ExtendProvider{

    public PackageProvider(RongContext context) {
        super(context);
    }

    /**
     * 与 Plugin 关联的图标
     */
    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_hongbao);
    }

    /**
     * 与 Plugin 关联的名称
     */
    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.hongbao);
    }

    /**
     * 与 Plugin 关联的点击事件
     */
    @Override
    public void onPluginClick(View view) {
        // The broadcast carries no extras, so a receiver gets no view or conversation data from
        // it. Only receivers registered for that action in this process see it.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("ACTION_rong_im_plugin_click"));
    }
}
