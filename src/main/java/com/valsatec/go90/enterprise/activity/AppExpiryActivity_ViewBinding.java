/*
 * Wires the bAppUpdate button's debounced clicks to handleAppUpdateButton on top of the base
 * activity bindings, and detaches that listener on unbind after the base bindings are cleared.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class AppExpiryActivity_ViewBinding<T extends AppExpiryActivity> extends BaseActivity_ViewBinding<T> {
  private View viewAppUpdate;

  public AppExpiryActivity_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The button is required; a layout without it makes binding throw.
    view = Utils.findRequiredView(source, R.id.bAppUpdate, "method 'handleAppUpdateButton'");
    viewAppUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleAppUpdateButton();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    viewAppUpdate.setOnClickListener(null);
    viewAppUpdate = null;
  }
}
