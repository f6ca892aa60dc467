/*
 * Wires the login screen's views to a LoginActivity when bind is called. Each required view is
 * looked up by id, cast to the field's type and stored on the target. The eight clickable ones
 * also get a debouncing listener that forwards to the single target.onClick, which branches on the
 * view id. unbind clears every field set here. bind must run once the layout is in place, because
 * a missing id fails the lookup.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when the id is absent from source, and
   * castView fails the same way when the view is not of the field's type. A layout mismatch
   * therefore shows up at bind time rather than as a null field later.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editPhone, "field 'editPhone'");
    target.editPhone = finder.castView(view, R.id.editPhone, "field 'editPhone'");
    view = finder.findRequiredView(source, R.id.editPsw, "field 'editPsw'");
    target.editPsw = finder.castView(view, R.id.editPsw, "field 'editPsw'");
    view = finder.findRequiredView(source, R.id.btnForgetPsw, "field 'btnForgetPsw' and method 'onClick'");
    target.btnForgetPsw = finder.castView(view, R.id.btnForgetPsw, "field 'btnForgetPsw'");
    // The listener goes on the same view that was just cast. DebouncingOnClickListener ignores
    // clicks that arrive before it re-enables itself after the previous one, and then calls
    // doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener calls the same onClick with the clicked view, so a clickable view added
          // here also needs a matching case in the activity's switch.
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btnSignIn, "field 'btnSignIn' and method 'onClick'");
    target.btnSignIn = finder.castView(view, R.id.btnSignIn, "field 'btnSignIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btnSignUp, "field 'btnSignUp' and method 'onClick'");
    target.btnSignUp = finder.castView(view, R.id.btnSignUp, "field 'btnSignUp'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.textUseText, "field 'textUseText' and method 'onClick'");
    target.textUseText = finder.castView(view, R.id.textUseText, "field 'textUseText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.qq, "field 'qq' and method 'onClick'");
    target.qq = finder.castView(view, R.id.qq, "field 'qq'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.webChat, "field 'webChat' and method 'onClick'");
    target.webChat = finder.castView(view, R.id.webChat, "field 'webChat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.sina, "field 'sina' and method 'onClick'");
    target.sina = finder.castView(view, R.id.sina, "field 'sina'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btnUserText, "field 'btnUserText' and method 'onClick'");
    target.btnUserText = finder.castView(view, R.id.btnUserText, "field 'btnUserText'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0
          );
        }
      });
  }

  /**
   * Sets each bound field back to null. The listeners stay on the views, but the views can no
   * longer be reached through the activity.
   */
  @Override public void unbind(T target) {
    target.editPhone = null;
    target.editPsw = null;
    target.btnForgetPsw = null;
    target.btnSignIn = null;
    target.btnSignUp = null;
    target.textUseText = null;
    target.qq = null;
    target.webChat = null;
    target.sina = null;
    target.btnUserText = null;
  }
}
