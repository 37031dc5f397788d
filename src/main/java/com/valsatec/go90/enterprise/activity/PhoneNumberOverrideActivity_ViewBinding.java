/*
 * Binds the override editor's switch and phone number layout into its fields after the parent
 * binding, and clears them on unbind. No listeners are attached, so there is nothing else to
 * release.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * Both views are required, and binding fails if the layout lacks them.
 */
public class PhoneNumberOverrideActivity_ViewBinding<T extends PhoneNumberOverrideActivity> extends BaseActivity_ViewBinding<T> {

  public PhoneNumberOverrideActivity_ViewBinding(T target, View source) {
    super(target, source);
    target.enabled = Utils.findRequiredViewAsType(source, R.id.scEnabled, "field 'enabled'", SwitchCompat.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.tilPhoneNumber, "field 'phoneNumber'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    // Copied first because super.unbind() can clear this.target.
    T target = this.target;
    super.unbind();
    target.enabled = null;
    target.phoneNumber = null;
  }
}
