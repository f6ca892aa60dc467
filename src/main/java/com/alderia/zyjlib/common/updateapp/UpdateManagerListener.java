/*
 * The base for update-check callbacks: both result hooks do nothing by default, and
 * startDownloadTask ignores its Context and uses the singleton's registered one.
 */
package com.alderia.zyjlib.common.updateapp;

import android.content.Context;

public abstract class UpdateManagerListener {

	public void onUpdateAvailable(Version response) {

	}

	public void onNoUpdateAvailable() {

	}
	
	public void startDownloadTask(Context context ,String downUrl){
		UpdateAppManager.getIntance().downApk(downUrl);
	}
}
