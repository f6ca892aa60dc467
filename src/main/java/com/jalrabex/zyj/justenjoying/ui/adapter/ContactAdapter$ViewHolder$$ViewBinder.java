/*
 * Binds the five views of a contact row holder to its fields. bind looks up each id in source
 * through the finder, which requires the view to be present, and casts it to the field's type.
 * unbind sets the same five fields back to null so the holder no longer refers to the row's views.
 */
package com.jalrabex.zyj.justenjoying.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class ContactAdapter$ViewHolder$$ViewBinder<T extends ContactAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    // The btn field is bound to the btnPickRedBag id. The field 'btn' text names the field in the
    // finder's messages, not the id.
    view = finder.findRequiredView(source, R.id.btnPickRedBag, "field 'btn'");
    target.btn = finder.castView(view, R.id.btnPickRedBag, "field 'btn'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.layoutText, "field 'layoutText'");
    target.layoutText = finder.castView(view, R.id.layoutText, "field 'layoutText'");
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.btn = null;
    target.name = null;
    target.content = null;
    target.layoutText = null;
  }
}
