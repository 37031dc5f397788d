/*
 * Binds the name field of a BiFlavorItemView to the tvName child of the source view, failing if
 * that child is missing or not a TextView, and clears the field again in unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class BiFlavorItemView_ViewBinding<T extends BiFlavorItemView> implements Unbinder {
  protected T target;

  public BiFlavorItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;

    this.target = null;
  }
}
