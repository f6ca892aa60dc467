/*
 * Builds on the parent binding: after the parent binds the fields and the middle title, the right
 * title's clicks are also sent to SomeImageSelectorActivity.onClick. unbind only runs the parent's
 * clearing.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class SomeImageSelectorActivity$$ViewBinder<T extends SomeImageSelectorActivity> extends ImageSelectorActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.textTitleRight, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
  }
}
