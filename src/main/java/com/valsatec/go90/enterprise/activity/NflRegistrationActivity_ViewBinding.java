/*
 * Binds NflRegistrationActivity's register button, progress bar and error text into its fields,
 * and sends debounced clicks on the button to onRegisterClick. unbind runs the parent's unbind,
 * then clears the fields and the listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * All three views are required; bRegister also takes the click.
 */
public class NflRegistrationActivity_ViewBinding<T extends NflRegistrationActivity> extends BaseActivity_ViewBinding<T> {
  private View registerView;

  public NflRegistrationActivity_ViewBinding(final T target, View source) {
    super(target, source);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a Button and fails with the field name if it is not.
    View view = Utils.findRequiredView(source, R.id.bRegister, "field 'register' and method 'onRegisterClick'");
    target.register = Utils.castView(view, R.id.bRegister, "field 'register'", Button.class);
    // Held so unbind can still detach the listener after target.register has been cleared.
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.error = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'error'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();
    target.register = null;
    target.progressBar = null;
    target.error = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
