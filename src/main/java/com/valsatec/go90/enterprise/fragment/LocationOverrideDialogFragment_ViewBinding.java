/*
 * Binds the RecyclerView of LocationOverrideDialogFragment to its field and clears it again in
 * unbind. A second unbind throws IllegalStateException because target is already null.
 */
package com.valsatec.go90.enterprise.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LocationOverrideDialogFragment_ViewBinding<T extends LocationOverrideDialogFragment> implements Unbinder {
  protected T target;

  public LocationOverrideDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if R.id.recyclerView is missing or is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
