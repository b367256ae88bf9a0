/*
 * Connects an ExtractAdapter.ExtractHolder's status, date and title fields to their text views by
 * resource id. bind fills the three fields before the adapter sets their text, and unbind sets
 * them back to null. No click handling is attached here.
 */
package br.com.talrivel.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class ExtractAdapter$ExtractHolder$$ViewBinder<T extends ExtractAdapter.ExtractHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  /**
   * Nulling the fields drops the holder's references to views from an unbound row.
   */
  @Override public void unbind(T target) {
    target.status = null;
    target.date = null;
    target.title = null;
  }
}
