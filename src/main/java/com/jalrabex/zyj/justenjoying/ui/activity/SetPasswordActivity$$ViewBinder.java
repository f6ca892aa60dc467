/*
 * Binds SetPasswordActivity's two password fields and confirm button from the given source, and
 * forwards button clicks to the activity's onClick through a ButterKnife debouncing listener.
 * unbind clears the same three fields.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class SetPasswordActivity$$ViewBinder<T extends SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editPsw, "field 'editPsw'");
    target.editPsw = finder.castView(view, R.id.editPsw, "field 'editPsw'");
    view = finder.findRequiredView(source, R.id.editPswAgain, "field 'editPswAgain'");
    target.editPswAgain = finder.castView(view, R.id.editPswAgain, "field 'editPswAgain'");
    view = finder.findRequiredView(source, R.id.btnSure, "field 'btnSure' and method 'onClick'");
    target.btnSure = finder.castView(view, R.id.btnSure, "field 'btnSure'");
    // The listener goes on the view just cast into btnSure, so a press reaches target.onClick with
    // that button as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.editPsw = null;
    target.editPswAgain = null;
    target.btnSure = null;
  }
}
