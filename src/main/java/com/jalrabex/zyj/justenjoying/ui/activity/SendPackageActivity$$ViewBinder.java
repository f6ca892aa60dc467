/*
 * Binds the editNum, editContent and btn fields of SendPackageActivity to their views in the
 * layout, failing through ButterKnife's required lookup if any id is missing. unbind sets them
 * back to null. The group screen's binder calls both methods before handling its own fields.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class SendPackageActivity$$ViewBinder<T extends SendPackageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editNum, "field 'editNum'");
    target.editNum = finder.castView(view, R.id.editNum, "field 'editNum'");
    view = finder.findRequiredView(source, R.id.editContent, "field 'editContent'");
    target.editContent = finder.castView(view, R.id.editContent, "field 'editContent'");
    view = finder.findRequiredView(source, R.id.btnPickRedBag, "field 'btn'");
    target.btn = finder.castView(view, R.id.btnPickRedBag, "field 'btn'");
  }

  @Override public void unbind(T target) {
    target.editNum = null;
    target.editContent = null;
    target.btn = null;
  }
}
