/*
 * Binds the three password fields to the views with their ids after the superclass binding, and
 * clears all three again on unbind so the activity no longer holds the views.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.PasswordAccountInfoView;

public class EditPasswordActivity_ViewBinding<T extends EditPasswordActivity> extends BaseDrawerActivity_ViewBinding<T> {
  public EditPasswordActivity_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup fails, naming the quoted field in its message, if the id is missing from the
    // layout or the view is of another type.
    target.confirmNewPasswordAccountInfoView = Utils.findRequiredViewAsType(source, R.id.confirmNewPasswordAccountInfoView, "field 'confirmNewPasswordAccountInfoView'", PasswordAccountInfoView.class);
    target.currentPasswordAccountInfoView = Utils.findRequiredViewAsType(source, R.id.currentPasswordAccountInfoView, "field 'currentPasswordAccountInfoView'", PasswordAccountInfoView.class);
    target.newPasswordAccountInfoView = Utils.findRequiredViewAsType(source, R.id.newPasswordAccountInfoView, "field 'newPasswordAccountInfoView'", PasswordAccountInfoView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be cleared after super.unbind() has run.
    T target = this.target;
    super.unbind();

    target.confirmNewPasswordAccountInfoView = null;
    target.currentPasswordAccountInfoView = null;
    target.newPasswordAccountInfoView = null;
  }
}
