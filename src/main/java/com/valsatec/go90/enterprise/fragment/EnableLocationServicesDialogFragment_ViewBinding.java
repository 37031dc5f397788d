/*
 * Wires the Later text and the OK button of the location-services dialog to onLaterClick and
 * onOkClick through debouncing click listeners. No fragment fields are bound, so the two views are
 * kept only here, which lets unbind remove their listeners. unbind throws if it runs a second
 * time.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class EnableLocationServicesDialogFragment_ViewBinding<T extends EnableLocationServicesDialogFragment> implements Unbinder {
  protected T target;

  private View laterView;

  private View okView;

  public EnableLocationServicesDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if tvLater is missing from the layout, naming onLaterClick in the message.
    view = Utils.findRequiredView(source, R.id.tvLater, "method 'onLaterClick'");
    this.laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLaterClick();
      }
    });
    // The local variable is reused for the second lookup, and okView keeps the reference for
    // unbind.
    view = Utils.findRequiredView(source, R.id.bOk, "method 'onOkClick'");
    this.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.laterView.setOnClickListener(null);
    this.laterView = null;
    this.okView.setOnClickListener(null);
    this.okView = null;

    this.target = null;
  }
}
