/*
 * Binds the collection rail screen's list, progress bar and empty-state text to the activity's
 * fields after the base binding runs, and clears them again on unbind.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

/**
 * All three views are required, so binding fails if the layout lacks one.
 */
public class CollectionRailItemsActivity_ViewBinding<T extends CollectionRailItemsActivity> extends BaseActivity_ViewBinding<T> {

  public CollectionRailItemsActivity_ViewBinding(T target, View source) {
    super(target, source);
    // The quoted field description is only used in the error Butter Knife raises when the view is
    // missing or has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'emptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Takes its own reference to the target before the base unbind runs, so the clearing below
    // does not rely on this.target afterwards.
    T target = this.target;
    super.unbind();
    target.recyclerView = null;
    target.progressBar = null;
    target.emptyView = null;
  }
}
