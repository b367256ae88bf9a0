/*
 * Wires the login screen's views to LoginActivity. bind looks up each required view in the source
 * and casts it into the target's field. It gives the login, signup and forgot-password buttons
 * debouncing click listeners that call the matching handler on the target. unbind clears the four
 * fields that bind set. The description strings passed to the finder name the field or method that
 * needed the view, for the error reported when an id is missing.
 */
package br.com.talrivel.activities;

import android.view.View;

import br.com.talrivel.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class LoginActivity$$ViewBinder<T extends br.com.talrivel.activities.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loginEditText, "field 'loginEditText'");
    target.loginEditText = finder.castView(view, R.id.loginEditText, "field 'loginEditText'");
    view = finder.findRequiredView(source, R.id.passwordEditText, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.passwordEditText, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.loginButton, "field 'loginButton' and method 'onClickLoginButton'");
    target.loginButton = finder.castView(view, R.id.loginButton, "field 'loginButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoginButton();
      }
    });
    view = finder.findRequiredView(source, R.id.signupButton, "field 'signupButton' and method 'onClickSignupButton'");
    target.signupButton = finder.castView(view, R.id.signupButton, "field 'signupButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSignupButton();
      }
    });
    // The forgot-password button gets only a listener and no field, so unbind has nothing of it to
    // clear.
    view = finder.findRequiredView(source, R.id.forgotPasswordButton, "method 'onClickForgotPasswordButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickForgotPasswordButton();
      }
    });
  }

  /**
   * Only the field references are dropped; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.loginEditText = null;
    target.passwordEditText = null;
    target.loginButton = null;
    target.signupButton = null;
  }
}
