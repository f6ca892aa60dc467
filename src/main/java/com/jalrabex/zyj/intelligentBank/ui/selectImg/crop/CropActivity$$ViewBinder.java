/*
 * Connects CropActivity's fields to its inflated views. bind looks up three required views by id,
 * casts them into the activity's fields, and sends taps on the right title text to target.onClick.
 * unbind clears the same three fields so the activity stops holding the views.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg.crop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class CropActivity$$ViewBinder<T extends CropActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.textTitleMiddle, "field 'textTitleMiddle'");
    target.textTitleMiddle = finder.castView(view, R.id.textTitleMiddle, "field 'textTitleMiddle'");
    view = (View) finder.findRequiredView(source, R.id.textTitleRight, "field 'textTitleRight' and method 'onClick'");
    target.textTitleRight = finder.castView(view, R.id.textTitleRight, "field 'textTitleRight'");
    // The debouncing listener drops rapid repeat taps, so one burst of taps reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    // The crop view's id comes from the library module's R class, matching the @Bind annotation on
    // imageCropView.
    view = (View) finder.findRequiredView(source, com.alderia.zyjlib.R.id.image, "field 'imageCropView'");
    target.imageCropView = finder.castView(view, com.alderia.zyjlib.R.id.image, "field 'imageCropView'");
  }

  @Override
  public void unbind(T target) {
    target.textTitleMiddle = null;
    target.textTitleRight = null;
    target.imageCropView = null;
  }
}
