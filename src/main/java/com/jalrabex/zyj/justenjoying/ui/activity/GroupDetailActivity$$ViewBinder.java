/*
 * Connects GroupDetailActivity's view fields to the inflated layout and wires up its clickable
 * views. bind looks up each required id in source, casts it to the field's type and stores it on
 * target. The three clickable rows and the quit button also get a debouncing listener that
 * forwards to target.onClick, where a switch on the view id picks the action. unbind clears the
 * same seven fields so the activity no longer holds the views.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalrabex.zyj.justenjoying.R;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so every id bound
    // here must exist in the layout.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.editName, "field 'editName'");
    target.editName = finder.castView(view, R.id.editName, "field 'editName'");
    view = finder.findRequiredView(source, R.id.layoutClear, "field 'layoutClear' and method 'onClick'");
    target.layoutClear = finder.castView(view, R.id.layoutClear, "field 'layoutClear'");
    // The debouncing listener ignores rapid repeat clicks, so a double tap does not start the same
    // action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The button's id is btnPickRedBag while its field is btn; onClick switches on the id, not the
    // field name.
    view = finder.findRequiredView(source, R.id.btnPickRedBag, "field 'btn' and method 'onClick'");
    target.btn = finder.castView(view, R.id.btnPickRedBag, "field 'btn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutName, "field 'layoutName' and method 'onClick'");
    target.layoutName = finder.castView(view, R.id.layoutName, "field 'layoutName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.layoutAvatar, "field 'layoutAvatar' and method 'onClick'");
    target.layoutAvatar = finder.castView(view, R.id.layoutAvatar, "field 'layoutAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.editName = null;
    target.layoutClear = null;
    target.btn = null;
    target.layoutName = null;
    target.imgAvatar = null;
    target.layoutAvatar = null;
  }
}
