/*
 * Connects ImageSelectorActivity's view fields to the inflated layout and sends middle title
 * clicks to its onClick. bind looks up each view by id, casts it into the matching field and
 * attaches a debounced click listener to the middle title. unbind clears the same three fields so
 * the activity no longer holds the views.
 */
package com.jalrabex.zyj.intelligentBank.ui.selectImg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class ImageSelectorActivity$$ViewBinder<T extends ImageSelectorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // each of these ids must exist in it.
    view = finder.findRequiredView(source, R.id.textTitleMiddle, "field 'textTitleMiddle' and method 'onClick'");
    target.textTitleMiddle = finder.castView(view, R.id.textTitleMiddle, "field 'textTitleMiddle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textTitleRight, "field 'textTitleRight'");
    target.textTitleRight = finder.castView(view, R.id.textTitleRight, "field 'textTitleRight'");
    view = finder.findRequiredView(source, R.id.recView, "field 'recView'");
    target.recView = finder.castView(view, R.id.recView, "field 'recView'");
  }

  /**
   * Only the fields are cleared; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.textTitleMiddle = null;
    target.textTitleRight = null;
    target.recView = null;
  }
}
