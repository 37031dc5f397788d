/*
 * Binds NavigationItemView's notificationTextView and titleView fields to the notificationTextView
 * and tvTitle views found under the source view. Each lookup fails if its view is missing or has
 * the wrong type. unbind nulls both fields and drops the target.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class NavigationItemView_ViewBinding<T extends NavigationItemView> implements Unbinder {
  protected T target;

  public NavigationItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", NotificationTextView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notificationTextView = null;
    target.titleView = null;

    this.target = null;
  }
}
