/*
 * Binds the group send screen's views. It first lets the parent binder fill editNum, editContent
 * and btn, then adds editCount and layoutCount as required views from the same layout.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class SendGroupPackageActivity$$ViewBinder<T extends SendGroupPackageActivity> extends SendPackageActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.editCount, "field 'editCount'");
    target.editCount = finder.castView(view, R.id.editCount, "field 'editCount'");
    view = finder.findRequiredView(source, R.id.layoutCount, "field 'layoutCount'");
    target.layoutCount = finder.castView(view, R.id.layoutCount, "field 'layoutCount'");
  }

  @Override public void unbind(T target) {
    // Clears the parent's fields first and then the two added here, mirroring bind.
    super.unbind(target);

    target.editCount = null;
    target.layoutCount = null;
  }
}
