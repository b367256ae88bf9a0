/*
 * Binds GoalsFragment's storeCodeEditText field to its required view and routes clicks on
 * seeGoalsButton to onSeeGoalsClick through a debouncing listener; unbind clears only the field,
 * and the click listener stays on the button.
 */
package br.com.talrivel.fragments;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GoalsFragment$$ViewBinder<T extends br.com.talrivel.fragments.GoalsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storeCodeEditText, "field 'storeCodeEditText'");
    target.storeCodeEditText = finder.castView(view, R.id.storeCodeEditText, "field 'storeCodeEditText'");
    view = finder.findRequiredView(source, R.id.seeGoalsButton, "method 'onSeeGoalsClick'");
    // The debouncing listener ignores extra clicks until the current one has been handled, so a
    // double tap calls onSeeGoalsClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onSeeGoalsClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.storeCodeEditText = null;
  }
}
