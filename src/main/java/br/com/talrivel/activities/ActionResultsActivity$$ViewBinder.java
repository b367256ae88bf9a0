/*
 * Binds the results screen's toolbar, results list container and message text from the view
 * hierarchy into the activity's fields, and clears those fields again on unbind.
 */
package br.com.talrivel.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.talrivel.R;

import butterknife.ButterKnife;

public class ActionResultsActivity$$ViewBinder<T extends br.com.talrivel.activities.ActionResultsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required: findRequiredView fails with the quoted field name if the id is
    // absent, and castView fails the same way if the view is not the declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.llActionResults, "field 'llActionResults'");
    target.llActionResults = (LinearLayout) finder.castView(view, R.id.llActionResults, "field 'llActionResults'");
    view = finder.findRequiredView(source, R.id.tvActionMessage, "field 'tvActionMessage'");
    target.tvActionMessage = (TextView) finder.castView(view, R.id.tvActionMessage, "field 'tvActionMessage'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.llActionResults = null;
    target.tvActionMessage = null;
  }
}
