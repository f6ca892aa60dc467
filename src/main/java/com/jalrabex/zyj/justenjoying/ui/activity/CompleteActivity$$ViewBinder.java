/*
 * Binds CompleteActivity's phone and password fields and its Sure button, routing Sure clicks
 * through a debouncing listener to onClick; unbind nulls all three fields.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class CompleteActivity$$ViewBinder<T extends CompleteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editPhone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.editPhone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.editPsw, "field 'editPsw'");
    target.editPsw = finder.castView(view, R.id.editPsw, "field 'editPsw'");
    // btnSure is both a field and the click target, so one lookup serves both and a missing view
    // throws with a message naming both uses.
    view = finder.findRequiredView(source, R.id.btnSure, "field 'btnSure' and method 'onClick'");
    target.btnSure = finder.castView(view, R.id.btnSure, "field 'btnSure'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.editPhone = null;
    target.editPsw = null;
    target.btnSure = null;
  }
}
