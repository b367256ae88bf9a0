/*
 * Wires the contact form's views into the activity's fields and routes the send button's clicks to
 * onClickSendButton; unbind releases the field references.
 */
package br.com.talrivel.activities;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ContactActivity$$ViewBinder<T extends br.com.talrivel.activities.ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required, so a missing id or a wrong view type fails binding with the quoted
    // field or method name instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.nameEditText, "field 'nameEditText'");
    target.nameEditText = (AppCompatEditText) finder.castView(view, R.id.nameEditText, "field 'nameEditText'");
    view = finder.findRequiredView(source, R.id.emailEditText, "field 'emailEditText'");
    target.emailEditText = (AppCompatEditText) finder.castView(view, R.id.emailEditText, "field 'emailEditText'");
    view = finder.findRequiredView(source, R.id.phoneEditText, "field 'phoneEditText'");
    target.phoneEditText = (AppCompatEditText) finder.castView(view, R.id.phoneEditText, "field 'phoneEditText'");
    view = finder.findRequiredView(source, R.id.messageEditText, "field 'messageEditText'");
    target.messageEditText = (AppCompatEditText) finder.castView(view, R.id.messageEditText, "field 'messageEditText'");
    view = finder.findRequiredView(source, R.id.countMessageTextView, "field 'countMessageTextView'");
    target.countMessageTextView = (AppCompatTextView) finder.castView(view, R.id.countMessageTextView, "field 'countMessageTextView'");
    view = finder.findRequiredView(source, R.id.sendButton, "method 'onClickSendButton'");
    // The debouncing listener ignores further clicks until its re-enable message runs on the main
    // thread, so a rapid double tap calls onClickSendButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view
      ) {
        target.onClickSendButton();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener set on the send button stays attached to that
   * view and keeps its reference to target.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.nameEditText = null;
    target.emailEditText = null;
    target.phoneEditText = null;
    target.messageEditText = null;
    target.countMessageTextView = null;
  }
}
