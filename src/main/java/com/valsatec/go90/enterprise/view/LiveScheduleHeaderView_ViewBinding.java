/*
 * Binds the next and previous buttons and the ViewAnimator into a LiveScheduleHeaderView and
 * routes taps on the buttons to onNextClick and onPreviousClick. Lookups fail when an id is
 * missing from the layout. unbind nulls the three fields and detaches both click listeners, and it
 * may run only once per binding.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LiveScheduleHeaderView_ViewBinding<T extends LiveScheduleHeaderView> implements Unbinder {
  protected T target;

  /**
   * Kept, along with previousView, so that unbind can detach the click listeners.
   */
  private View nextView;

  private View previousView;

  public LiveScheduleHeaderView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibNext, "field 'next' and method 'onNextClick'");
    target.next = Utils.castView(view, R.id.ibNext, "field 'next'", ImageButton.class);
    nextView = view;
    // The listener is debounced, so rapid repeated taps collapse into a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibPrevious, "field 'previous' and method 'onPreviousClick'");
    target.previous = Utils.castView(view, R.id.ibPrevious, "field 'previous'", ImageButton.class);
    previousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousClick();
      }
    });
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.viewAnimator, "field 'viewAnimator'", ViewAnimator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.next = null;
    target.previous = null;
    // viewAnimator has no click listener, so only its field needs clearing.
    target.viewAnimator = null;

    nextView.setOnClickListener(null);
    nextView = null;

    previousView.setOnClickListener(null);
    previousView = null;

    this.target = null;
  }
}
