/*
 * Runs a load-more callback for a ListView. When onScroll sees the last row and scrolling then
 * stops, the callback runs once. Further loads are blocked until noticeHideLoadView reports that
 * the load finished. The first report adds a footer: the loading view if more items remain,
 * otherwise an end-of-list layout. refresh resets this state for a new first page.
 */
package com.alderia.zyjlib.view.listLoadMore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alderia.zyjlib.Callback;
import com.alderia.zyjlib.R;

public class LoadMoreForListHelper implements AbsListView.OnScrollListener {

	Context mContext;
	ListView listView;
	Callback mCallback;
	LoadingView loadView;
	boolean isLastRow = false;
	boolean isLoading = false;
	boolean hasMoreItem = true;
	boolean isFirst = true;

	public LoadMoreForListHelper(Context mContext, ListView listView,
			Callback mCallback) {
		super();
		this.mContext = mContext;
		this.listView = listView;
		this.mCallback = mCallback;
		loadView = new LoadingView(this.mContext);
		// Registers itself as the list's scroll listener, replacing any existing one.
		this.listView.setOnScrollListener(this);
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Resetting isFirst lets the next noticeHideLoadView add a footer again.
		isLastRow = false;
		isLoading = false;
		hasMoreItem = true;
		isFirst = true;
		listView.removeFooterView(loadView);
	}

	/**
	 * 通知隐藏加载<br>
	 * 
	 * @param hasMoreItem
	 *            是否还有更多item可以加载
	 */
	public void noticeHideLoadView(boolean hasMoreItem) {
		// isFirst is still true only before the first scroll-triggered load, so footers are added
		// for the first page's report alone.
		if (isFirst && hasMoreItem)
			listView.addFooterView(loadView);

		if (isFirst && !hasMoreItem) {

			View footer = LayoutInflater.from(mContext).inflate(R.layout.foot_list,
					null);
			listView.addFooterView(footer);
		}

		this.hasMoreItem = hasMoreItem;
		setLoadView(hasMoreItem);
		isLoading = false;
	}

	private void setLoadView(boolean b) {
		if (!b) {
			loadView.progressBar.setVisibility(View.GONE);
			loadView.textView.setText("亲，没有更多可加载了~");
		} else {
			loadView.progressBar.setVisibility(View.VISIBLE);
			loadView.textView.setText("正在加载");
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// isLoading blocks a second callback while one load is running, and hasMoreItem false
		// stops all further loads.
		if (hasMoreItem && !isLoading && isLastRow
				&& scrollState == SCROLL_STATE_IDLE) {
			// Clearing isLastRow means another load needs a new onScroll that reaches the end.
			isLastRow = false;
			isLoading = true;
			if (isFirst) {
			}
			isFirst = false;
			// The callback must later call noticeHideLoadView, or isLoading stays true and no
			// further load starts.
			mCallback.run(null);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int visibleEnd = firstVisibleItem + visibleItemCount;

		// For example, first=10, visible=5, total=15 gives 15==15, so the end is reached; the > 0
		// test ignores an empty list.
		if (visibleEnd == totalItemCount && visibleEnd > 0) {

			isLastRow = true;

		}
	}

}
