/*
 * Logs info and error messages under the fixed tag "zyjlib".
 */
package com.alderia.zyjlib.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

	private static final String TAG = "zyjlib";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
