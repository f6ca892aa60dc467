/*
 * Base screen for image-selection pages: it locks portrait orientation, binds views, wires a
 * shared title bar and a loading dialog, then runs the subclass hooks in a fixed order. onCreate
 * calls initView, initHandler, initBroadcastReceiver, initIntentFilter and loadData in that
 * sequence. It then registers the receiver with LocalBroadcastManager only when both receiver and
 * filter are non-null, and onDestroy unregisters under the same test. showLoading and
 * hiddenLoading also drive the progress dialog, and a touch-down hides the soft keyboard while a
 * focused view is attached to a window.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alderia.zyjlib.base.LibBaseFragmentActivity;
import com.jalrabex.zyj.justenjoying.R;

public abstract class BaseSelectImgActivity extends LibBaseFragmentActivity implements View.OnClickListener{
    protected final int WHAT_default = 1;
    protected View mViewTitleLeft;
    protected TextView mTextTitle;
    protected View mViewTitleRight;
    protected TextView mTextTitleRight;
    protected Handler mHandler;
    protected BroadcastReceiver mReceiver;
    protected IntentFilter mIntentFilter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(getContentLayout());
        // Binding must follow setContentView, because the views it looks up exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        mViewTitleLeft = findViewById(R.id.imgTitleLeft);
        mTextTitle = (TextView) findViewById(R.id.textTitleMiddle);
        mViewTitleRight = findViewById(R.id.viewTitleRight);
        mTextTitleRight = (TextView) findViewById(R.id.textTitleRight);
        // The title views are optional; a layout without a left title view simply gets no back
        // action.
        if (mViewTitleLeft != null) {
            mViewTitleLeft.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // mContext comes from the parent class and must already be set at this point.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("加载中...");
        // The back key may cancel the dialog, but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 21以上 状态栏颜色
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.colorPrimary));
        }
        // Views are set up first, then the handler, receiver and filter, then loadData;
        // registration happens only after all hooks have returned.
        initView();
        mHandler = initHandler();
        mReceiver = initBroadcastReceiver();
        mIntentFilter = initIntentFilter();
        loadData();

        if (mReceiver != null && mIntentFilter != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, mIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same null test as registration, so only a receiver that was registered is
        // unregistered.
        if (mReceiver != null && mIntentFilter != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void showLoading() {
        super.showLoading();
        progressDialog.show();
    }

    @Override
    public void hiddenLoading() {
        super.hiddenLoading();
        progressDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is hidden only on touch-down and only when a focused view has a window
        // token; the event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handler初始化
     *
     * @return Handler
     */
    protected abstract Handler initHandler();

    /**
     * 获取Layout资源id
     *
     * @return int
     */
    protected abstract int getContentLayout();

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 初始化BroadcastReceiver
     *
     * @return BroadcastReceiver
     */
    protected abstract BroadcastReceiver initBroadcastReceiver();

    /**
     * 初始化IntentFilter
     *
     * @return IntentFilter
     */
    protected abstract IntentFilter initIntentFilter();

    /**
     * 启动透明状态栏
     *
     * @param activity
     */
    public static void setTranslucent(Activity activity) {
        // Translucent status needs API 19. The root view of the activity's own layout then pads
        // itself for the status bar through fitsSystemWindows, so this must be called after
        // setContentView, or the content frame has no child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentFrameLayout = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup parentView = (ViewGroup) contentFrameLayout.getChildAt(0);
            parentView.setFitsSystemWindows(true);
            parentView.setClipToPadding(true);
        }
    }

    /**
     * Re-declared abstract, so each subclass must handle clicks on views that use this activity as
     * their listener.
     */
    @Override
    public abstract void onClick(View v);
}
