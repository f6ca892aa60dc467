/*
 * Binds the five views of a red-bag receiver row holder. bind finds each required view by id in
 * source and casts it into the matching field, so a row layout missing any of these ids fails at
 * bind time. unbind clears all five fields to null.
 */
package com.jalrabex.zyj.justenjoying.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

public class RedBagUserAdapter$ViewHolder$$ViewBinder<T extends RedBagUserAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgAvatar, "field 'imgAvatar'");
    target.imgAvatar = finder.castView(view, R.id.imgAvatar, "field 'imgAvatar'");
    view = finder.findRequiredView(source, R.id.textName, "field 'textName'");
    target.textName = finder.castView(view, R.id.textName, "field 'textName'");
    view = finder.findRequiredView(source, R.id.textTime, "field 'textTime'");
    target.textTime = finder.castView(view, R.id.textTime, "field 'textTime'");
    view = finder.findRequiredView(source, R.id.textMoney, "field 'textMoney'");
    target.textMoney = finder.castView(view, R.id.textMoney, "field 'textMoney'");
    // layoutWho is bound here but is not set by RedBagUserAdapter's onBindViewHolder.
    view = finder.findRequiredView(source, R.id.layoutWho, "field 'layoutWho'");
    target.layoutWho = finder.castView(view, R.id.layoutWho, "field 'layoutWho'");
  }

  @Override public void unbind(T target) {
    target.imgAvatar = null;
    target.textName = null;
    target.textTime = null;
    target.textMoney = null;
    target.layoutWho = null;
  }
}
