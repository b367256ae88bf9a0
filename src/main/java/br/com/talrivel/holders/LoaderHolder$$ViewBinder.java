/*
 * Binds a row's progress bar: bind looks up the progressBar id in the source and casts it into the
 * holder's field, and unbind clears that field again.
 */
package br.com.talrivel.holders;

import android.view.View;
import android.widget.ProgressBar;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class LoaderHolder$$ViewBinder<T extends LoaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, so a row layout
    // without this view fails here during binding.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
  }
}
