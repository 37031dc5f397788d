/*
 * Binds the three number pickers of DatePickerDialogFragment and wires their clicks, and unbind
 * undoes all of it. The constructor looks up each picker in the inflated source view and stores it
 * on the fragment. It keeps the same view privately so its listener can be removed later, and
 * installs a debouncing click listener on it. A tap on any picker first calls that picker's own
 * handler on the fragment, then the shared onDateFieldClicked. unbind nulls the fragment fields,
 * detaches the listeners and drops the target, and may run only once.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.CustomNumberPicker;

public class DatePickerDialogFragment_ViewBinding<T extends DatePickerDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the view found under R.id.npDate, the one bound to the fragment's date field.
   */
  private View yearView;

  private View monthView;

  /**
   * Holds the view found under R.id.npYear, the one bound to the fragment's year field.
   */
  private View dayView;

  public DatePickerDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and this description names the
    // field and methods in that error.
    view = Utils.findRequiredView(source, R.id.npDate, "field 'date', method 'onDateClicked', and method 'onDateFieldClicked'");
    target.date = Utils.castView(view, R.id.npDate, "field 'date'", CustomNumberPicker.class);
    this.yearView = view;
    // The debouncing listener ignores repeated clicks fired in quick succession, so one tap does
    // not run the two handlers below twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
        target.onDateFieldClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.npMonth, "field 'month', method 'onMonthClicked', and method 'onDateFieldClicked'");
    target.month = Utils.castView(view, R.id.npMonth, "field 'month'", CustomNumberPicker.class);
    this.monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMonthClicked();
        target.onDateFieldClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.npYear, "field 'year', method 'onYearClicked', and method 'onDateFieldClicked'");
    target.year = Utils.castView(view, R.id.npYear, "field 'year'", CustomNumberPicker.class);
    this.dayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYearClicked();
        target.onDateFieldClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.date = null;
    target.month = null;
    target.year = null;

    this.yearView.setOnClickListener(null);
    this.yearView = null;
    this.monthView.setOnClickListener(null);
    this.monthView = null;
    this.dayView.setOnClickListener(null);
    this.dayView = null;

    this.target = null;
  }
}
