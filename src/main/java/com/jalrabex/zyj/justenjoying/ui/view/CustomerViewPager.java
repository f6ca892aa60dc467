/*
 * A ViewPager whose paging gestures stay off until setScrollState(true) is called, because
 * isScrollable starts false.
 */
package com.jalrabex.zyj.justenjoying.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义的ViewPager，主要是用来控制滑动的状态
 */
public class CustomerViewPager extends ViewPager {

    private boolean isScrollable;
    public void setScrollState(boolean isScrollable){
        this.isScrollable=isScrollable;
    }
    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, or the pager throws IllegalArgumentException, the event is
        // reported as not consumed by returning false.
        try {
            if(isScrollable){
                return super.onTouchEvent(ev);
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here never intercepts, so while paging is off touches pass on to the
        // page's child views instead of the pager.
        try {
            if(isScrollable){
                return super.onInterceptTouchEvent(ev);
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
       return false;
    }
}
