/*
 * Assigns the three required views to the activity's fields and wires the select row to
 * onSelectReceiverClick. unbind releases the base binding, then nulls the fields and detaches the
 * listener, so the activity keeps no view references.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * tvSelectReceiver is bound only for its click. The other three views are required.
 */
public class ChromecastReceiverOverrideActivity_ViewBinding<T extends ChromecastReceiverOverrideActivity> extends BaseActivity_ViewBinding<T> {
  private View selectReceiverView;

  public ChromecastReceiverOverrideActivity_ViewBinding(final T target, View source) {
    super(target, source);
    // Each lookup throws if the id is missing or the view has another type, so a layout mismatch
    // shows up when the layout is bound.
    target.enabled = Utils.findRequiredViewAsType(source, R.id.scEnabled, "field 'enabled'", SwitchCompat.class);
    target.useAssetIds = Utils.findRequiredViewAsType(source, R.id.scUseAssetIds, "field 'useAssetIds'", SwitchCompat.class);
    target.receiverId = Utils.findRequiredViewAsType(source, R.id.tilReceiverId, "field 'receiverId'", TextInputLayout.class);
    View view = Utils.findRequiredView(source, R.id.tvSelectReceiver, "method 'onSelectReceiverClick'");
    selectReceiverView = view;
    // Debounced, so a quick double tap opens the receivers dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectReceiverClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();
    target.enabled = null;
    target.useAssetIds = null;
    target.receiverId = null;
    selectReceiverView.setOnClickListener(null);
    selectReceiverView = null;
  }
}
