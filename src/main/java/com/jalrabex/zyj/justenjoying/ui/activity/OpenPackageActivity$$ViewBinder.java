/*
 * Binds the opened red-packet layout to an OpenPackageActivity or a subclass such as the group
 * screen. Five display views are looked up, cast and stored. btnSendRedBag is also stored and gets
 * a debouncing listener that forwards to target.onClick. unbind nulls the same six fields.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class OpenPackageActivity$$ViewBinder<T extends OpenPackageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its quoted description if the id is missing or the view has the wrong
    // type, so the layout must contain all six views.
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.textName, "field 'textName'");
    target.textName = finder.castView(view, R.id.textName, "field 'textName'");
    view = finder.findRequiredView(source, R.id.textContent, "field 'textContent'");
    target.textContent = finder.castView(view, R.id.textContent, "field 'textContent'");
    view = finder.findRequiredView(source, R.id.textNum, "field 'textNum'");
    target.textNum = finder.castView(view, R.id.textNum, "field 'textNum'");
    view = finder.findRequiredView(source, R.id.textState, "field 'textState'");
    target.textState = finder.castView(view, R.id.textState, "field 'textState'");
    view = finder.findRequiredView(source, R.id.btnSendRedBag, "field 'btnSendRedBag' and method 'onClick'");
    target.btnSendRedBag = finder.castView(view, R.id.btnSendRedBag, "field 'btnSendRedBag'");
    // btnSendRedBag is the only clickable view here. The activity's onClick opens the send screen
    // without checking the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
  }

  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.textName = null;
    target.textContent = null;
    target.textNum = null;
    target.textState = null;
    target.btnSendRedBag = null;
  }
}
