/*
 * Connects the five @Bind view fields of OpenSentPackageActivity to the views with matching ids in
 * its layout, and clears them again. Each view is looked up with ButterKnife's findRequiredView,
 * which fails with an error naming the field when the id is absent, and is then cast to the
 * field's type.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class OpenSentPackageActivity$$ViewBinder<T extends OpenSentPackageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textWho, "field 'textWho'");
    target.textWho = finder.castView(view, R.id.textWho, "field 'textWho'");
    view = finder.findRequiredView(source, R.id.textContent, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.textContent, "field 'textContent'");
    view = finder.findRequiredView(source, R.id.textNotReceive, "field 'textNotReceive'");
    target.textNotReceive = finder.castView(view, R.id.textNotReceive, "field 'textNotReceive'");
    view = finder.findRequiredView(source, R.id.textState, "field 'textState'");
    target.textState = finder.castView(view, R.id.textState, "field 'textState'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Setting the fields to null drops the activity's references to its views. Any later use of
   * these fields throws NullPointerException.
   */
  @Override public void unbind(T target) {
    target.textWho = null;
    target.textContent = null;
    target.textNotReceive = null;
    target.textState = null;
    target.listView = null;
  }
}
