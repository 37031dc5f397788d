/*
 * Connects emailAccountInfoView to the view with its id after the superclass binding, and clears
 * it on unbind.
 */
package com.valsatec.go90.enterprise.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;

public class EditEmailActivity_ViewBinding<T extends EditEmailActivity> extends BaseDrawerActivity_ViewBinding<T> {
  public EditEmailActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.emailAccountInfoView = Utils.findRequiredViewAsType(source, R.id.emailAccountInfoView, "field 'emailAccountInfoView'", EmailAccountInfoView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the field can still be cleared after super.unbind() has run.
    T target = this.target;
    super.unbind();

    target.emailAccountInfoView = null;
  }
}
