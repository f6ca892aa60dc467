/*
 * One-method page interface implemented by the base activity and fragment classes, which also hand
 * out weak references of this type.
 */
package com.alderia.zyjlib.base;

import android.os.Handler;

/**
 * 页面（activity 或 fragment）接口，网络回调通过它的 Handler 回到主线程
 */
public interface PageImp {

    Handler getHandler();
}
