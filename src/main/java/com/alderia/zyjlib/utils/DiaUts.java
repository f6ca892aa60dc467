/*
 * Builds an unshown ProgressDialog with the given message, or a default waiting text when it is
 * null. The back key cancels it only if isBreakAble is set, and outside touches never do.
 */
package com.alderia.zyjlib.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 自定义Dialog
 * 
 */
public class DiaUts {
	
	public static ProgressDialog getPd(Context context,String tipsMsg,boolean isBreakAble){
		 ProgressDialog   progressDlg = new ProgressDialog(context);
		 if(tipsMsg != null) {
			 progressDlg.setMessage(tipsMsg);
		 }else{
			 progressDlg.setMessage("正在请求，请稍等...");
		 }
		 progressDlg.setCancelable(isBreakAble);
		 progressDlg.setCanceledOnTouchOutside(false);
		return progressDlg;
	}
}
