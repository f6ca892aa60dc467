/*
 * Thin subclass of the support-library SwipeRefreshLayout that adds named wrappers for the refresh
 * listener, the refreshing state and the colour scheme. Only the attribute-set constructor, used
 * when inflating from XML, applies the four-colour holo scheme; the plain constructor keeps the
 * default colours.
 */
package com.alderia.zyjlib.view.swipeRefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新控件
 * <pre>
 * Extends android.support.v4.widget.SwipeRefreshLayout.
 * </pre>
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    /**
     * {@link SwipeRefreshLayout.OnRefreshListener}
     */
    public OnRefreshListener onRefreshListenerApp;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    /**
     * 设置下拉刷新监听器
     *
     * @param onRefreshListener {@link OnRefreshListener}
     */
    public void setOnRefreshApp(OnRefreshListener onRefreshListener) {
        // Also kept in a public field, so other code can reach the same listener.
        onRefreshListenerApp = onRefreshListener;
        setOnRefreshListener(onRefreshListenerApp);
    }

    /**
     * 设置刷新视图是否在刷新中
     *
     * @param refreshing true-正在刷新，false-非刷新中
     */
    public void setOnRefreshing(boolean refreshing) {
        setRefreshing(refreshing);
    }

    /**
     * Forwards the ids unchanged; they must be colour resource ids, not colour values.
     */
    public void setColors(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }
}
