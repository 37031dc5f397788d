/*
 * Binds NavigationProfileView's profileName and profileImage fields to the tvProfileName and
 * civProfileImage views found under the source view. Each lookup fails if its view is missing or
 * has the wrong type. unbind nulls both fields and drops the target.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class NavigationProfileView_ViewBinding<T extends NavigationProfileView> implements Unbinder {
  protected T target;

  public NavigationProfileView_ViewBinding(T target, View source) {
    this.target = target;

    target.profileName = Utils.findRequiredViewAsType(source, R.id.tvProfileName, "field 'profileName'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.civProfileImage, "field 'profileImage'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profileName = null;
    target.profileImage = null;

    this.target = null;
  }
}
