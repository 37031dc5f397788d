/*
 * Binds the male and female buttons of GenderPickerDialogFragment to its fields and click
 * handlers. Each view is kept both on the fragment and privately, so unbind can clear the fragment
 * fields and remove the debouncing listeners. unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class GenderPickerDialogFragment_ViewBinding<T extends GenderPickerDialogFragment> implements Unbinder {
  protected T target;

  private View maleView;

  private View femaleView;

  public GenderPickerDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bMale, "field 'male' and method 'onMaleClicked'");
    // Assigned without a cast because the fragment fields are declared as plain View.
    target.male = view;
    this.maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaleClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bFemale, "field 'female' and method 'onFemaleClicked'");
    target.female = view;
    this.femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFemaleClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.male = null;
    target.female = null;

    this.maleView.setOnClickListener(null);
    this.maleView = null;
    this.femaleView.setOnClickListener(null);
    this.femaleView = null;

    this.target = null;
  }
}
