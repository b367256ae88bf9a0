/*
 * Connects the fragment's newsRecyclerView field to the view with that id when ButterKnife binds
 * the fragment, and sets the field back to null on unbind.
 */
package br.com.talrivel.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class ActionsFragment$$ViewBinder<T extends ActionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string names the field in the error raised if the layout lacks this view.
    view = finder.findRequiredView(source, R.id.newsRecyclerView, "field 'newsRecyclerView'");
    target.newsRecyclerView = finder.castView(view, R.id.newsRecyclerView, "field 'newsRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.newsRecyclerView = null;
  }
}
