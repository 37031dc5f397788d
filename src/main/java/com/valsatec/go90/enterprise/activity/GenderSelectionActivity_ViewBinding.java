/*
 * Connects GenderSelectionActivity to its layout. Each of the two rows is a required
 * CheckedTextView that is stored in its field and, through a debouncing listener, calls the
 * matching click method. unbind clears both fields and removes both listeners.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * Both rows are required fields that also take the clicks.
 */
public class GenderSelectionActivity_ViewBinding<T extends GenderSelectionActivity> extends BaseActivity_ViewBinding<T> {
  private View maleView;
  private View femaleView;

  public GenderSelectionActivity_ViewBinding(final T target, View source) {
    super(target, source);
    // A single local holds each row in turn while its field and listener are set.
    View view;
    // A required view that is missing from the layout makes binding fail with this description,
    // rather than leaving male null.
    view = Utils.findRequiredView(source, R.id.ctvMale, "field 'male' and method 'onMaleClick'");
    target.male = Utils.castView(view, R.id.ctvMale, "field 'male'", CheckedTextView.class);
    maleView = view;
    // The debouncing listener keeps quick repeated taps from each calling onMaleClick and
    // returning a result more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMaleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ctvFemale, "field 'female' and method 'onFemaleClick'");
    target.female = Utils.castView(view, R.id.ctvFemale, "field 'female'", CheckedTextView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFemaleClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied before super.unbind runs, so the fields can still be cleared on it
    // afterwards.
    T target = this.target;
    super.unbind();
    target.male = null;
    target.female = null;
    // Each listener is removed before its view reference is dropped.
    maleView.setOnClickListener(null);
    maleView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
  }
}
