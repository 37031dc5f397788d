/*
 * Fills LogEntryView's two TextView fields by id from the inflated layout and clears them again in
 * unbind. Each lookup throws if the id is missing or the view is not a TextView. unbind may run
 * once; after that target is null and another call throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class LogEntryView_ViewBinding<T extends LogEntryView> implements Unbinder {
  protected T target;

  public LogEntryView_ViewBinding(T target, View source) {
    this.target = target;

    target.tagAndMessage = Utils.findRequiredViewAsType(source, R.id.tvTagAndMessage, "field 'tagAndMessage'", TextView.class);
    target.stackTrace = Utils.findRequiredViewAsType(source, R.id.tvStackTrace, "field 'stackTrace'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagAndMessage = null;
    target.stackTrace = null;

    this.target = null;
  }
}
