/*
 * Binds GuideFragment's image and Go button from the inflated view and routes Go clicks through a
 * debouncing listener to onClick; unbind clears both fields.
 */
package com.jalrabex.zyj.justenjoying.ui.Fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class GuideFragment$$ViewBinder<T extends GuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    // findRequiredView throws if R.id.btnGo is missing from the layout, so the layout must hold
    // both views.
    view = finder.findRequiredView(source, R.id.btnGo, "field 'btnGo' and method 'onClick'");
    target.btnGo = finder.castView(view, R.id.btnGo, "field 'btnGo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.img = null;
    target.btnGo = null;
  }
}
