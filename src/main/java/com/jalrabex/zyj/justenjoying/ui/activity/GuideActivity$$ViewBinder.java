/*
 * Binds GuideActivity's pager and dot-row fields to their views in the layout. bind fails through
 * findRequiredView if either id is missing, and unbind sets both fields back to null. No click
 * listeners are attached.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.layoutCircles, "field 'layoutCircles'");
    target.layoutCircles = finder.castView(view, R.id.layoutCircles, "field 'layoutCircles'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.layoutCircles = null;
  }
}
