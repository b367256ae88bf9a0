/*
 * Binds TradesActivity's toolbar and recyclerView fields to the views with those ids under source,
 * and fails with an error naming the field when either is missing. unbind nulls both fields again.
 */
package br.com.talrivel.activities;

import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class TradesActivity$$ViewBinder<T extends br.com.talrivel.activities.TradesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
  }
}
