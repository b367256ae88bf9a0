/*
 * Binds the activity's view fields to views in its layout and releases them again. bind looks up
 * each of fourteen view ids in the given source, casts the found view to the type of the matching
 * field and stores it on the target. unbind later sets those same fields to null. bind has to run
 * after the layout is in place and before any code reads the fields, and unbind clears exactly the
 * fields bind filled.
 */
package br.com.talrivel.activities;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;

/**
 * GoalsActivity$$ViewBinder Class
 */
public class GoalsActivity$$ViewBinder<T extends GoalsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched, so one binder serves any source the finder can
   * reach; the single view local only carries each lookup's result into the cast that follows.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, quoting the field description, rather than returning null when the
    // id is absent, and castView reports a view whose type does not fit the field, so a layout
    // change that drops or retypes any of these views shows up at bind time instead of as a later
    // null or cast error.
    view = finder.findRequiredView(source, R.id.storeCodeTextView, "field 'storeCodeTextView'");
    target.storeCodeTextView = finder.castView(view, R.id.storeCodeTextView, "field 'storeCodeTextView'");
    view = finder.findRequiredView(source, R.id.storeNameTextView, "field 'storeNameTextView'");
    target.storeNameTextView = finder.castView(view, R.id.storeNameTextView, "field 'storeNameTextView'");
    view = finder.findRequiredView(source, R.id.categoryTextView, "field 'categoryTextView'");
    target.categoryTextView = finder.castView(view, R.id.categoryTextView, "field 'categoryTextView'");
    view = finder.findRequiredView(source, R.id.statusTextView, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.statusTextView, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.registeredUsersTextView, "field 'registeredUsersTextView'");
    target.registeredUsersTextView = finder.castView(view, R.id.registeredUsersTextView, "field 'registeredUsersTextView'");
    view = finder.findRequiredView(source, R.id.ownerScoreTextView, "field 'ownerScoreTextView'");
    target.ownerScoreTextView = finder.castView(view, R.id.ownerScoreTextView, "field 'ownerScoreTextView'");
    view = finder.findRequiredView(source, R.id.teamScoreTextView, "field 'teamScoreTextView'");
    target.teamScoreTextView = finder.castView(view, R.id.teamScoreTextView, "field 'teamScoreTextView'");
    view = finder.findRequiredView(source, R.id.monthGoalsTextView, "field 'monthGoalsTextView'");
    target.monthGoalsTextView = finder.castView(view, R.id.monthGoalsTextView, "field 'monthGoalsTextView'");
    view = finder.findRequiredView(source, R.id.goalProductTextView, "field 'goalProductTextView'");
    target.goalProductTextView = finder.castView(view, R.id.goalProductTextView, "field 'goalProductTextView'");
    view = finder.findRequiredView(source, R.id.monthTargetTextView, "field 'monthTargetTextView'");
    target.monthTargetTextView = finder.castView(view, R.id.monthTargetTextView, "field 'monthTargetTextView'");
    view = finder.findRequiredView(source, R.id.monthAccomplishedTextView, "field 'monthAccomplishedTextView'");
    target.monthAccomplishedTextView = finder.castView(view, R.id.monthAccomplishedTextView, "field 'monthAccomplishedTextView'");
    view = finder.findRequiredView(source, R.id.monthConqueredTextView, "field 'monthConqueredTextView'");
    target.monthConqueredTextView = finder.castView(view, R.id.monthConqueredTextView, "field 'monthConqueredTextView'");
    view = finder.findRequiredView(source, R.id.monthMissingTextView, "field 'monthMissingTextView'");
    target.monthMissingTextView = finder.castView(view, R.id.monthMissingTextView, "field 'monthMissingTextView'");
    // Unlike the other thirteen fields, which are text views, this one is cast to Toolbar.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Clears each field that bind filled so the target stops holding references to the views; this
   * list must stay in step with bind, since a field added there but left out here would keep its
   * view after unbinding.
   */
  @Override public void unbind(T target) {
    target.storeCodeTextView = null;
    target.storeNameTextView = null;
    target.categoryTextView = null;
    target.statusTextView = null;
    target.registeredUsersTextView = null;
    target.ownerScoreTextView = null;
    target.teamScoreTextView = null;
    target.monthGoalsTextView = null;
    target.goalProductTextView = null;
    target.monthTargetTextView = null;
    target.monthAccomplishedTextView = null;
    target.monthConqueredTextView = null;
    target.monthMissingTextView = null;
    target.toolbar = null;
  }
}
