/*
 * Builds and shows a styled tip dialog from one layout. By count it shows no buttons, a single
 * confirm button or a cancel/confirm pair, and it can also show a title. The dialog is shown
 * first, then its views are looked up and filled. Click listeners are attached that report true or
 * false to the passed callback and then cancel the dialog.
 */
package com.jalrabex.zyj.justenjoying.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrabex.zyj.justenjoying.R;

public class DialogTip {
	public static TipCallback tipCallback;

	/**
	 *
	 * @param mContext
	 * @param count
	 *            选择弹出那种提示框没有按钮>0 一个确定按钮>1 两个按钮 >2
	 * @param accordingTitle
	 *            true 显示标题
	 * @param str
	 *            提示的信息
	 * @param callback
	 *            回调
	 */
	public static void customlTip(Context mContext, final int count, Boolean accordingTitle, String str,
                                  final TipCallback callback) {

		// The callback is also kept in a static field, but each dialog's buttons report to the
		// callback of their own call. A null callback is allowed: the buttons just close the
		// dialog.
		tipCallback = callback;

		// Each call makes a new dialog; nothing here keeps or reuses earlier ones.
		final Dialog dlg = new Dialog(mContext, R.style.dialogTheme);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dialog_recommended, null);
		dlg.setContentView(window); // 设置布局

		dlg.show();
		// Touching outside cancels the dialog without going through any button listener, so the
		// callback is not called in that case.
		dlg.setCanceledOnTouchOutside(true);
		TextView tv_dialog_title = (TextView) window.findViewById(R.id.tv_dialog_title);
		TextView tv_recommended_not = (TextView) window.findViewById(R.id.tv_recommended_not);
		TextView tv_recommended_yes = (TextView) window.findViewById(R.id.tv_recommended_yes);
		TextView tv_dialog_content = (TextView) window.findViewById(R.id.tv_dialog_content);
		TextView tv_upload_one = (TextView) window.findViewById(R.id.tv_upload_one);
		LinearLayout ll_dialog_two = (LinearLayout) window.findViewById(R.id.ll_dialog_two);
		LinearLayout ll_dialog_one = (LinearLayout) window.findViewById(R.id.ll_dialog_one);

		// Only 0, 1 and 2 are handled; for any other count no row visibility or content text is
		// set here, so the layout's own defaults stay.
		if (count == 0) {
			// 没有按钮
			ll_dialog_two.setVisibility(View.GONE);
			ll_dialog_one.setVisibility(View.GONE);
			tv_dialog_content.setText(str);
		} else if (count == 1) {
			// 一个按钮
			ll_dialog_two.setVisibility(View.GONE);
			ll_dialog_one.setVisibility(View.VISIBLE);
			tv_dialog_content.setText(str);
			tv_upload_one.setText("确定");

		} else if (count == 2) {
			// 两个按钮
			ll_dialog_two.setVisibility(View.VISIBLE);
			ll_dialog_one.setVisibility(View.GONE);
			tv_recommended_not.setText("取消");
			tv_recommended_yes.setText("确定");
			tv_dialog_content.setText(str);
		}
		// accordingTitle is a boxed Boolean, so passing null throws NullPointerException when it
		// is unboxed here.
		if (accordingTitle) {
			tv_dialog_title.setVisibility(View.VISIBLE);
		} else {
			tv_dialog_title.setVisibility(View.GONE);
		}

		// Listeners go on all three buttons whatever the count; a button inside a GONE row gets no
		// clicks, so only the visible ones can fire.
		tv_upload_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (callback != null) {
					callback.tipCallback(true);
				}
				dlg.cancel();
			}
		});
		tv_recommended_not.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (callback != null) {
					callback.tipCallback(false);
				}
				dlg.cancel();
			}
		});
		tv_recommended_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.tipCallback(true);
				}
				dlg.cancel();
			}
		});
	}

	public interface TipCallback {
		/**
		 *
		 * @param type
		 *            true确定 false取消
		 */
		public void tipCallback(boolean type);
	}

}
