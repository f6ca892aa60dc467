/*
 * A lazily created singleton that stores a Context and an UpdateManagerListener. It compares a
 * server-reported version code with the installed one to choose a listener callback, and starts a
 * DownLoadTask for a given URL. register must come before downApk, because downApk hands the
 * stored Context to the task.
 */
package com.alderia.zyjlib.common.updateapp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alderia.zyjlib.model.ResponseModel;
import com.alderia.zyjlib.utils.AppUtils;

public class UpdateAppManager {

	private static UpdateAppManager updateAppManager;
	private UpdateManagerListener mUpdateManagerListener;
	private Context mContext;

	private UpdateAppManager() {

	}

	public static UpdateAppManager getIntance() {
		if (updateAppManager == null) {
			updateAppManager = new UpdateAppManager();
		}
		return updateAppManager;
	}

	public void register(Context context,UpdateManagerListener updateManagerListener) {
		mContext = context;
		mUpdateManagerListener  = updateManagerListener;
		run();
	}

	private void run() {
	}

	/**
	 * A non-numeric versionCode leaves newCode equal to curCode and so reports no update; server
	 * 12 against installed 11 calls onUpdateAvailable. A null response or a null parse result
	 * calls neither callback.
	 */
	private void checkIsUpdate(ResponseModel rm) {
		if (rm.getResponse() != null) {
			Version version = JSON.parseObject(rm.getResponse().toString(),
					Version.class);
			if (version != null) {
				String code = version.getVersionCode();
				int curCode = AppUtils.getVersionCode(mContext);
				int newCode = curCode;
				try{
					newCode = Integer.parseInt(code);
				}catch(Exception e) {
					e.printStackTrace();
				}
				if (newCode > curCode) {
					mUpdateManagerListener.onUpdateAvailable(version);
				} else {
					mUpdateManagerListener.onNoUpdateAvailable();
				}
			}
		}
	}
	
	public void downApk(String downUrl){
		new DownLoadTask(mContext).execute(downUrl);
	}
	
}
