/*
 * Connects the bGotIt button to the target's onOkClick through a debouncing click listener, using
 * ButterKnife. No view is stored on the target, so unbind only removes the listener and drops its
 * references. A second unbind throws.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SkippedLocationServicesDialogFragment_ViewBinding<T extends SkippedLocationServicesDialogFragment> implements Unbinder {
  protected T target;

  private View gotItView;

  public SkippedLocationServicesDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup, so inflation of a layout without bGotIt fails here instead of leaving the
    // button without a handler.
    view = Utils.findRequiredView(source, R.id.bGotIt, "method 'onOkClick'");
    gotItView = view;
    // Debouncing drops repeat taps that arrive before the first tap has been handled, so onOkClick
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    gotItView.setOnClickListener(null);
    gotItView = null;

    this.target = null;
  }
}
