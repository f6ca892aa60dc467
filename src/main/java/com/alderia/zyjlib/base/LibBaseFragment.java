/*
 * Gives fragments the page interface and forwards showLoading and hiddenLoading to the host
 * activity when it is a LibBaseFragmentActivity. When getActivity returns null, for a detached
 * fragment, the instanceof test fails and both calls do nothing.
 */
package com.alderia.zyjlib.base;

import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 库的 fragment 基类
 */
public abstract class LibBaseFragment extends Fragment implements PageImp {

    /**
     * 网络请求用的弱引用，页面销毁后不再回调
     */
    public WeakReference<PageImp> getThis() {
        // Each call makes a new weak reference, so whoever holds it does not keep the fragment
        // alive.
        return new WeakReference<PageImp>(this);
    }

    /**
     * 显示加载，交给宿主 activity
     */
    public void showLoading() {
        if (getActivity() instanceof LibBaseFragmentActivity) {
            ((LibBaseFragmentActivity) getActivity()).showLoading();
        }
    }

    /**
     * 隐藏加载，交给宿主 activity
     */
    public void hiddenLoading() {
        if (getActivity() instanceof LibBaseFragmentActivity) {
            ((LibBaseFragmentActivity) getActivity()).hiddenLoading();
        }
    }
}
