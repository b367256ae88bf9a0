/*
 * Wires the four views of NewsDetailActivity's layout into its annotated fields and clears them
 * again. bind looks up each id in the given source through the finder, casts the view to the
 * field's type and assigns it. unbind sets the same four fields back to null.
 */
package br.com.talrivel.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class NewsDetailActivity$$ViewBinder<T extends br.com.talrivel.activities.NewsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from source,
    // so every field is non-null once bind returns.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ivNewsPicture, "field 'ivNewsPicture'");
    target.ivNewsPicture = finder.castView(view, R.id.ivNewsPicture, "field 'ivNewsPicture'");
    view = finder.findRequiredView(source, R.id.tvNewsTitle, "field 'tvNewsTitle'");
    target.tvNewsTitle = finder.castView(view, R.id.tvNewsTitle, "field 'tvNewsTitle'");
    view = finder.findRequiredView(source, R.id.tvNewsResume, "field 'tvNewsResume'");
    target.tvNewsResume = finder.castView(view, R.id.tvNewsResume, "field 'tvNewsResume'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.ivNewsPicture = null;
    target.tvNewsTitle = null;
    target.tvNewsResume = null;
  }
}
