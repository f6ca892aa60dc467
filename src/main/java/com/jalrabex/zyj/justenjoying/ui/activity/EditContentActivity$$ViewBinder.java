/*
 * Binds EditContentActivity's editContent field to the layout view with that id, failing when it
 * is missing, and clears the reference in unbind.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class EditContentActivity$$ViewBinder<T extends EditContentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editContent, "field 'editContent'");
    target.editContent = finder.castView(view, R.id.editContent, "field 'editContent'");
  }

  @Override public void unbind(T target) {
    target.editContent = null;
  }
}
