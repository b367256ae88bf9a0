/*
 * Connects ExtractFragment to its inflated layout. bind looks up seven views by id and stores each
 * in the matching fragment field, and gives the two date fields and the filter button click
 * handlers that call onLeftClick, onRightClick and onClickFilter. unbind clears the same seven
 * fields.
 */
package br.com.talrivel.fragments;

import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ExtractFragment$$ViewBinder<T extends br.com.talrivel.fragments.ExtractFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the description
    // string names the field in that error.
    view = (View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.extractStartTime, "field 'extractStartTime' and method 'onLeftClick'");
    target.extractStartTime = finder.castView(view, R.id.extractStartTime, "field 'extractStartTime'");
    // The debouncing listener ignores a click that arrives before the previous one has finished,
    // so a rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLeftClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.extractEndTime, "field 'extractEndTime' and method 'onRightClick'");
    target.extractEndTime = finder.castView(view, R.id.extractEndTime, "field 'extractEndTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRightClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.filterButton, "field 'filterButton' and method 'onClickFilter'");
    target.filterButton = finder.castView(view, R.id.filterButton, "field 'filterButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFilter();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.totalPointsToUse, "field 'totalPointsToUse'");
    target.totalPointsToUse = finder.castView(view, R.id.totalPointsToUse, "field 'totalPointsToUse'");
    view = (View) finder.findRequiredView(source, R.id.extractPoints, "field 'extractPoints'");
    target.extractPoints = finder.castView(view, R.id.extractPoints, "field 'extractPoints'");
    view = (View) finder.findRequiredView(source, R.id.expiredPoints, "field 'expiredPoints'");
    target.expiredPoints = finder.castView(view, R.id.expiredPoints, "field 'expiredPoints'");
  }

  @Override public void unbind(final T target) {
    // Nulling the fields stops the fragment from holding views of a torn-down layout, so any later
    // use of them throws NullPointerException.
    target.recyclerView = null;
    target.extractStartTime = null;
    target.extractEndTime = null;
    target.filterButton = null;
    target.totalPointsToUse = null;
    target.extractPoints = null;
    target.expiredPoints = null;
  }
}
