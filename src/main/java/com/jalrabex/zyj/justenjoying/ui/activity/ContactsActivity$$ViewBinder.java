/*
 * Binds ContactsActivity's two view fields to its layout. bind finds the search box and the
 * indexed list by id through the ButterKnife finder, fails if either is missing, and casts each to
 * its field's type. unbind clears both references.
 */
package com.jalrabex.zyj.justenjoying.ui.activity;

import android.support.v7.widget.SearchView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalrabex.zyj.justenjoying.R;

import me.yokeyword.indexablelistview.IndexableStickyListView;

public class ContactsActivity$$ViewBinder<T extends ContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchView, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.searchView, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.indexListView, "field 'indexListView'");
    target.indexListView = finder.castView(view, R.id.indexListView, "field 'indexListView'");
  }

  @Override public void unbind(T target) {
    target.searchView = null;
    target.indexListView = null;
  }
}
