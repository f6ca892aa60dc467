/*
 * Base activity that offers the page interface, empty loading hooks for subclasses to override, a
 * helper that hides the soft keyboard for the focused view, and a stored swipe-back switch.
 */
package com.alderia.zyjlib.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

/**
 * 库的 activity 基类
 */
public abstract class LibBaseFragmentActivity extends FragmentActivity implements PageImp {

    /**
     * Field initialisers run after the superclass constructor, so this already refers to the
     * activity itself.
     */
    protected Context mContext = this;
    protected String TAG = getClass().getSimpleName();
    // 没有侧滑返回库，只记录开关
    private boolean swipeBackEnable = true;

    /**
     * 网络请求用的弱引用，页面销毁后不再回调
     */
    public WeakReference<PageImp> getThis() {
        return new WeakReference<PageImp>(this);
    }

    /**
     * 显示加载，子类实现具体样式
     */
    public void showLoading() {
    }

    /**
     * 隐藏加载
     */
    public void hiddenLoading() {
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard call is skipped.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }
}
