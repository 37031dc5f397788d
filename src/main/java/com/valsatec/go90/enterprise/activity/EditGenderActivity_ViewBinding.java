/*
 * Connects genderAccountInfoView to the view with its id after the superclass binding, and clears
 * it on unbind.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.GenderAccountInfoView;

public class EditGenderActivity_ViewBinding<T extends EditGenderActivity> extends BaseDrawerActivity_ViewBinding<T> {
  public EditGenderActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.genderAccountInfoView = Utils.findRequiredViewAsType(source, R.id.genderAccountInfoView, "field 'genderAccountInfoView'", GenderAccountInfoView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the field can still be cleared after super.unbind() has run.
    T target = this.target;
    super.unbind();

    target.genderAccountInfoView = null;
  }
}
