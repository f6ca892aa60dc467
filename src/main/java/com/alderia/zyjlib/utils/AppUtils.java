/*
 * Reads the installed app's versionCode from PackageManager.
 */
package com.alderia.zyjlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

	/**
	 * 当前安装的版本号，读取失败返回 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup fails, after the stack trace has been printed.
		return 0;
	}
}
