/*
 * Wires a TradesAdapter.TradesHolder to its row layout. bind finds the status, date and title
 * views by id and casts them into the holder's fields. unbind sets the same three fields back to
 * null.
 */
package br.com.talrivel.adapters;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class TradesAdapter$TradesHolder$$ViewBinder<T extends TradesAdapter.TradesHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the row.
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.date, "field 'date'");
    target.date = finder.castView(view, R.id.date, "field 'date'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.status = null;
    target.date = null;
    target.title = null;
  }
}
