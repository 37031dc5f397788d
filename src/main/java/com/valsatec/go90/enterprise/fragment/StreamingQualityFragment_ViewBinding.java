/*
 * Binds StreamingQualityFragment's spinner and title from the inflated view, using ButterKnife.
 * Both lookups are required, so a layout missing either id fails when binding. unbind clears the
 * two fields and allows only one call.
 */
package com.valsatec.go90.enterprise.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.view.StreamingQualitySpinner;

public class StreamingQualityFragment_ViewBinding<T extends StreamingQualityFragment> implements Unbinder {
  protected T target;

  public StreamingQualityFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", StreamingQualitySpinner.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the target's references to these views after the binding is
    // released.
    target.spinner = null;
    target.title = null;

    this.target = null;
  }
}
