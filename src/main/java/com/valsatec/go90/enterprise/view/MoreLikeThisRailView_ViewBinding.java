/*
 * Binds MoreLikeThisRailView's rail field to the rvRail view found under the given source view.
 * The lookup fails if that view is missing or has the wrong type. unbind nulls the field and drops
 * the target.
 */
package com.valsatec.go90.enterprise.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class MoreLikeThisRailView_ViewBinding<T extends MoreLikeThisRailView> implements Unbinder {
  protected T target;

  public MoreLikeThisRailView_ViewBinding(T target, View source) {
    this.target = target;

    target.rail = Utils.findRequiredViewAsType(source, R.id.rvRail, "field 'rail'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rail = null;

    this.target = null;
  }
}
