/*
 * Connects a LocationOverrideItemView to its three child TextViews: the constructor looks each one
 * up by id in the source view and writes it into the target's package-visible fields, and unbind
 * clears them. findRequiredViewAsType throws when a view is absent or of another type.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LocationOverrideItemView_ViewBinding<T extends LocationOverrideItemView> implements Unbinder {
  protected T target;

  public LocationOverrideItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.latitude = Utils.findRequiredViewAsType(source, R.id.tvLatitude, "field 'latitude'", TextView.class);
    target.longitude = Utils.findRequiredViewAsType(source, R.id.tvLongitude, "field 'longitude'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.latitude = null;
    target.longitude = null;

    this.target = null;
  }
}
