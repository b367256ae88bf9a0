/*
 * Connects ClassesDetailActivity's view fields and click handlers to the inflated layout, and
 * clears those fields again. bind runs through a fixed list of view ids. For each one it looks the
 * view up in source and assigns it to the matching field of target, cast to that field's type.
 * Four of the buttons also get click listeners that forward to a method on target. unbind sets
 * every bound field back to null so the activity stops holding references to its views.
 */
package br.com.talrivel.activities;

import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ClassesDetailActivity$$ViewBinder<T extends br.com.talrivel.activities.ClassesDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails for any id that source's layout lacks, so the layout must contain all
   * fourteen ids. The description string names the field or method, so a failure report shows
   * which binding broke. castView converts the found view to the type of the field it is assigned
   * to.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ivClassesPicture, "field 'ivClassesPicture'");
    target.ivClassesPicture = finder.castView(view, R.id.ivClassesPicture, "field 'ivClassesPicture'");
    view = finder.findRequiredView(source, R.id.tvClassesQuestion, "field 'tvClassesQuestion'");
    target.tvClassesQuestion = finder.castView(view, R.id.tvClassesQuestion, "field 'tvClassesQuestion'");
    view = finder.findRequiredView(source, R.id.rgClassesAlternatives, "field 'rgClassesAlternatives'");
    target.rgClassesAlternatives = finder.castView(view, R.id.rgClassesAlternatives, "field 'rgClassesAlternatives'");
    // The same found view gets both the field and the click listener. DebouncingOnClickListener
    // ignores a click that arrives while an earlier debounced click is still being handled, so a
    // rapid double tap calls onSendAnswerClick only once.
    view = finder.findRequiredView(source, R.id.btnClassesSendAnswer, "field 'btnClassesSendAnswer' and method 'onSendAnswerClick'");
    target.btnClassesSendAnswer = finder.castView(view, R.id.btnClassesSendAnswer, "field 'btnClassesSendAnswer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSendAnswerClick();
      }
    });
    // btnGoBack is only assigned a field here, with no listener. The activity attaches its own
    // listener in onCreate, and only for classes that are already concluded.
    view = finder.findRequiredView(source, R.id.btnGoBack, "field 'btnGoBack'");
    target.btnGoBack = finder.castView(view, R.id.btnGoBack, "field 'btnGoBack'");
    view = finder.findRequiredView(source, R.id.activity_main_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.activity_main_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.svQuestion, "field 'svQuestion'");
    target.svQuestion = finder.castView(view, R.id.svQuestion, "field 'svQuestion'");
    view = finder.findRequiredView(source, R.id.class_conclusion_layout, "field 'conclusionLayout'");
    target.conclusionLayout = finder.castView(view, R.id.class_conclusion_layout, "field 'conclusionLayout'");
    view = finder.findRequiredView(source, R.id.class_conclusion_title, "field 'conclusionTitle'");
    target.conclusionTitle = finder.castView(view, R.id.class_conclusion_title, "field 'conclusionTitle'");
    view = finder.findRequiredView(source, R.id.class_conclusion_message, "field 'conclusionMessage'");
    target.conclusionMessage = finder.castView(view, R.id.class_conclusion_message, "field 'conclusionMessage'");
    view = finder.findRequiredView(source, R.id.btnClassesAnswerAgain, "field 'btnClassesAnswerAgain' and method 'answerAgain'");
    target.btnClassesAnswerAgain = finder.castView(view, R.id.btnClassesAnswerAgain, "field 'btnClassesAnswerAgain'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.answerAgain();
      }
    });
    view = finder.findRequiredView(source, R.id.btnClassesNextClass, "field 'btnClassesNextClass' and method 'loadNextClass'");
    target.btnClassesNextClass = finder.castView(view, R.id.btnClassesNextClass, "field 'btnClassesNextClass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loadNextClass();
      }
    });
    view = finder.findRequiredView(source, R.id.btnClassesClassList, "field 'btnClassesClassList' and method 'onClassListClick'");
    target.btnClassesClassList = finder.castView(view, R.id.btnClassesClassList, "field 'btnClassesClassList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClassListClick();
      }
    });
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay attached to the views, and
   * they still call back into target if those views receive clicks.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ivClassesPicture = null;
    target.tvClassesQuestion = null;
    target.rgClassesAlternatives = null;
    target.btnClassesSendAnswer = null;
    target.btnGoBack = null;
    target.mWebView = null;
    target.svQuestion = null;
    target.conclusionLayout = null;
    target.conclusionTitle = null;
    target.conclusionMessage = null;
    target.btnClassesAnswerAgain = null;
    target.btnClassesNextClass = null;
    target.btnClassesClassList = null;
  }
}
