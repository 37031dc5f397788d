/*
 * Binds PhoneNumberInformativePromptFragment's title, message, cancel link and OK button from the
 * inflated view, using ButterKnife. It routes clicks on the cancel link and the OK button to
 * cancel() and agreementAccepted(). unbind clears both the fields and the click listeners.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.FontButton;
import com.valsatec.go90.enterprise.view.FontTextView;
import com.valsatec.go90.enterprise.view.UnderlinedTextView;

public class PhoneNumberInformativePromptFragment_ViewBinding<T extends PhoneNumberInformativePromptFragment> implements Unbinder {
  protected T target;

  private View cancelView;

  private View okView;

  public PhoneNumberInformativePromptFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type, so the layout must contain
    // all four ids.
    target.message = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'message'", FontTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'cancel' and method 'cancel'");
    target.cancel = Utils.castView(view, R.id.tvCancel, "field 'cancel'", UnderlinedTextView.class);
    cancelView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled. This keeps a double tap from calling the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.bOk, "field 'okButton' and method 'agreementAccepted'");
    target.okButton = Utils.castView(view, R.id.bOk, "field 'okButton'", FontButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreementAccepted();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Each binding can be released only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.message = null;
    target.title = null;
    target.cancel = null;
    target.okButton = null;

    // Removing the listeners stops the handlers from reaching a target whose fields are already
    // null.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
