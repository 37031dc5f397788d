/*
 * Binds TosActivity's accept button to agreementAccepted through a debounced listener, after
 * WebViewActivity's bindings. unbind removes that listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class TosActivity_ViewBinding<T extends TosActivity> extends WebViewActivity_ViewBinding<T> {
  /**
   * Held so unbind can detach its listener.
   */
  private View acceptButton;

  public TosActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view = Utils.findRequiredView(source, R.id.bAccept, "method 'agreementAccepted'");
    acceptButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agreementAccepted();
      }
    });
  }

  @Override public void unbind() {
    super.unbind();

    // Detaching the listener drops the reference to the activity that the anonymous listener
    // holds.
    acceptButton.setOnClickListener(null);
    acceptButton = null;
  }
}
