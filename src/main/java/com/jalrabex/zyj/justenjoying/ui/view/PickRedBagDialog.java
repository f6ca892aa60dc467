/*
 * Shows a red packet in a dialog with the given user's nickname and avatar and the packet's name,
 * and lets the user pick it or close it. The constructor stores its inputs and fills the views at
 * once. Picking closes the dialog and notifies the hosting context if it implements
 * OnSureCallback. An expired packet gets a disabled button instead.
 */
package com.jalrabex.zyj.justenjoying.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alderia.zyjlib.utils.ImageLoadUtil;
import com.jalrabex.zyj.justenjoying.R;
import com.jalrabex.zyj.justenjoying.model.User;
import com.jalrabex.zyj.justenjoying.rong.PackageMessage;

public class PickRedBagDialog extends Dialog {
    @Bind(R.id.imgCancel)
    ImageView imgCancel;
    Context mContext;
    @Bind(R.id.imgAvatar)
    ImageView imgAvatar;
    @Bind(R.id.textName)
    TextView textName;
    @Bind(R.id.textContent)
    TextView textContent;
    @Bind(R.id.textType)
    TextView textType;
    @Bind(R.id.btnPickRedBag)
    Button btn;
    PackageMessage packageMessage;
    User user;

    /**
     * p, u and p's expiry date must be non-null, since set reads them without checks.
     */
    public PickRedBagDialog(Context context, PackageMessage p, User u) {
        super(context, R.style.custom_dialog);
        mContext = context;
        packageMessage = p;
        user = u;
        set(context);
    }

    protected void set(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater
                .inflate(R.layout.open_package_layout, null);
        setCancelable(true);
        setContentView(dialogView);
        // Binding must follow setContentView, because the views are looked up in the dialog's
        // content.
        ButterKnife.bind(this);
        textName.setText(user.getNickname());
        ImageLoadUtil.OutOptions o = new ImageLoadUtil.OutOptions(true);
        o.errorImgSrc = R.drawable.bg_user;
        ImageLoadUtil.getInstance().displayBitmap(imgAvatar, user.getCompleteProtrait(), o);
        textContent.setText(packageMessage.getName());
        // Expired means now is at or past the expiry instant, so an expiry equal to the current
        // millisecond already counts. A disabled button gets no clicks, so no callback can fire.
        if (System.currentTimeMillis() >= packageMessage.getExpiredDate().getTime()) {
            btn.setEnabled(false);
            btn.setText(R.string.has_out_data);
        } else {
            btn.setTag(packageMessage);
        }
    }

    /**
     * set leaves the type line untouched, so callers fill it here after constructing.
     */
    public void setContent(String content) {
        textType.setText(content);
    }

    @OnClick({R.id.imgCancel, R.id.btnPickRedBag})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCancel:
                dismiss();
                break;
            case R.id.btnPickRedBag:
                dismiss();
                if (mContext instanceof OnSureCallback) {
                    OnSureCallback onSureCallback = (OnSureCallback) mContext;
                    onSureCallback.onSurePickRedBag();
                }
                break;
        }
    }

    public interface OnSureCallback {
        public void onSurePickRedBag();
    }
}
