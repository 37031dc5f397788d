/*
 * Connects AccountInfoActivity to its layout on top of the base drawer bindings: the
 * accountInfoHeader view is cast into header, and its debounced clicks call onProfileHeaderClick.
 * unbind lets the parent clear its part first, then clears header and detaches the click listener.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.AccountInfoHeader;

public class AccountInfoActivity_ViewBinding<T extends AccountInfoActivity> extends BaseDrawerActivity_ViewBinding<T> {
  private View viewHeader;

  public AccountInfoActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // findRequiredView throws if the layout lacks the header, naming both the field and the method
    // in its message.
    view = Utils.findRequiredView(source, R.id.accountInfoHeader, "field 'header' and method 'onProfileHeaderClick'");
    target.header = Utils.castView(view, R.id.accountInfoHeader, "field 'header'", AccountInfoHeader.class);
    viewHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProfileHeaderClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read before super.unbind runs, so the header field can still be cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.header = null;

    viewHeader.setOnClickListener(null);
    viewHeader = null;
  }
}
