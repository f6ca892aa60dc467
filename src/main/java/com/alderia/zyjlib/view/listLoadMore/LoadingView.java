/*
 * Builds a list footer in code: a small spinner and a fixed loading label side by side, centred,
 * with 10dp of padding.
 */
package com.alderia.zyjlib.view.listLoadMore;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载视图：进度圈加文字
 */
public class LoadingView extends LinearLayout {

	public ProgressBar progressBar;
	public TextView textView;

	public LoadingView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Converts 10dp to pixels; at density 3 that is 30px, which is also the gap before the
		// label.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		addView(progressBar);

		textView = new TextView(context);
		textView.setText("正在加载");
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = padding;
		addView(textView, params);
	}
}
