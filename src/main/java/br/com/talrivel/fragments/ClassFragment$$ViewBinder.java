/*
 * Binds ClassFragment's newsRecyclerView field to the view with id newsRecyclerView inside the
 * given source, failing with an error that names the field if that view is absent, and sets the
 * field back to null in unbind.
 */
package br.com.talrivel.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class ClassFragment$$ViewBinder<T extends br.com.talrivel.fragments.ClassFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.newsRecyclerView, "field 'newsRecyclerView'");
    target.newsRecyclerView = finder.castView(view, R.id.newsRecyclerView, "field 'newsRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.newsRecyclerView = null;
  }
}
