/*
 * Binds MainActivity's three view fields to views from the given source. bind looks up each view
 * by resource id, fails through the finder if one is missing, casts it to the field's type and
 * assigns it. unbind sets the same three fields back to null so the activity no longer holds those
 * views.
 */
package com.jalrabex.zyj.justenjoying;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.mainSession, "field 'mainSession'");
    target.mainSession = finder.castView(view, R.id.mainSession, "field 'mainSession'");
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.viewPager = null;
    target.mainSession = null;
  }
}
