/*
 * Connects EasterEggActivity to its layout. The constructor finds the required code field and
 * makes a click on bUnlock call onUnlockClick through a debouncing listener. unbind undoes both
 * steps, clearing the field and detaching the listener from the button.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * The code field is required; bUnlock is bound only for its click.
 */
public class EasterEggActivity_ViewBinding<T extends EasterEggActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * This view is kept only so unbind can remove the click listener it was given.
   */
  private View unlockView;

  public EasterEggActivity_ViewBinding(final T target, View source) {
    super(target, source);
    target.code = Utils.findRequiredViewAsType(source, R.id.tilCode, "field 'code'", TextInputLayout.class);
    View view = Utils.findRequiredView(source, R.id.bUnlock, "method 'onUnlockClick'");
    unlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlockClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied before super.unbind runs, so it can still be used below whatever the base
    // unbind does to its own reference.
    T target = this.target;
    super.unbind();
    target.code = null;
    unlockView.setOnClickListener(null);
    unlockView = null;
  }
}
