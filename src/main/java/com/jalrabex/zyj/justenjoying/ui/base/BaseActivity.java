/*
 * Base for portrait screens. onCreate sets the subclass layout and binds its views. It wires the
 * optional shared title bar and prepares a loading dialog. It then asks the subclass for a
 * handler, broadcast receiver and filter before calling initView and loadData. The receiver is
 * registered with LocalBroadcastManager only when both receiver and filter are non-null, and
 * onDestroy unregisters under that same test. The class also answers fragment interaction
 * callbacks. It offers a reusable notice dialog and helpers for the status bar.
 */
package com.jalrabex.zyj.justenjoying.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alderia.zyjlib.base.LibBaseFragmentActivity;
import com.jalrabex.zyj.justenjoying.R;

public abstract class BaseActivity extends LibBaseFragmentActivity implements View.OnClickListener,
        BaseFragment.OnFragmentInteractionListener {
    AlertDialog alertDialog;
    protected final int WHAT_default = 1;
    protected Handler mHandler;
    protected View mViewTitleLeft;
    protected TextView mTextTitle;
    protected View mViewTitleRight;
    protected TextView mTextTitleRight;
    protected BroadcastReceiver mReceiver;
    protected IntentFilter mIntentFilter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //锁定竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout must be set before ButterKnife.bind and the findViewById calls below, or they
        // find nothing.
        setContentView(getContentLayout());
        ButterKnife.bind(this);
        // Layouts without the shared title bar leave these fields null, so subclasses must check
        // them before use.
        mViewTitleLeft = findViewById(R.id.imgTitleLeft);
        mTextTitle = (TextView) findViewById(R.id.textTitleMiddle);
        mViewTitleRight = findViewById(R.id.viewTitleRight);
        mTextTitleRight = (TextView) findViewById(R.id.textTitleRight);

        // When present, the left title view closes the screen.
        if (mViewTitleLeft != null) {
            mViewTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(getString(R.string.progress_loadding));
        // The back key can cancel the dialog, but touching outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // The handler, receiver and filter are created before initView and loadData, so subclasses
        // can use them there.
        mHandler = initHandler();

        mReceiver = initBroadcastReceiver();
        mIntentFilter = initIntentFilter();
        initView();
        loadData();
        setSwipeBackEnable(false);

        // Registration happens after loadData. Broadcasts sent during initView or loadData are not
        // received.
        if (mReceiver != null && mIntentFilter != null)
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, mIntentFilter);
    }

    protected abstract int getContentLayout();

    protected void loadData() {
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null && mIntentFilter != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    //解析初始化Broadcast
    protected abstract BroadcastReceiver initBroadcastReceiver();

    //解析初始化Handler
    protected abstract Handler initHandler();

    //返回该activity的一些broadcast的intent
    protected abstract IntentFilter initIntentFilter();

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Empty by default. Subclasses override it to receive objects sent by their fragments.
     */
    @Override
    public void onFragmentInteraction(Object o) {

    }

    /**
     * Runs the library's loading logic first, then shows this class's progress dialog.
     * hiddenLoading undoes both.
     */
    public void showLoading() {
        super.showLoading();
        progressDialog.show();
    }

    public void hiddenLoading() {
        super.hiddenLoading();
        progressDialog.dismiss();
    }

    /**
     * Both overloads end in the three-argument notice, with no click listener.
     */
    public void notice(@StringRes int msgRes) {
        notice(getString(msgRes));
    }

    public void notice(String msg) {
        notice(msg, null);
    }

    /**
     * The dialog is built once. Later calls replace its message and the button's listener and
     * show it again.
     */
    public void notice(String msg, DialogInterface.OnClickListener onClickListener) {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(mContext)
                    .setMessage(msg)
                    .setNegativeButton(getString(R.string.sure), onClickListener)
                    .show();
        }else {
            alertDialog.setMessage(msg);
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.sure), onClickListener);
            alertDialog.show();
        }
    }

    /**
     * From KitKat on, makes the status bar translucent. It sets fitsSystemWindows on the first
     * child of the content root, so that view is padded below the bar. The content view must
     * already be set, or getChildAt(0) is null and this throws.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /*
    * 只有在android 5.0以上系统有效
    * */
    protected void setBarColor(int colorRes) {
        // Clears the translucent flag that setTranslucent adds, then draws the bar background in
        // the colour. colorRes must be a colour resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(colorRes));
        }
    }
}
