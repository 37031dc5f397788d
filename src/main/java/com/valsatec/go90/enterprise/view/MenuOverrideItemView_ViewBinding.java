/*
 * Looks up MenuOverrideItemView's name and url TextViews by id in the source view and stores them
 * in the target's fields, and unbind nulls them. A missing or mistyped view throws during lookup,
 * and a second unbind throws because target is already null.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class MenuOverrideItemView_ViewBinding<T extends MenuOverrideItemView> implements Unbinder {
  protected T target;

  public MenuOverrideItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'name'", TextView.class);
    target.url = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'url'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;
    target.url = null;

    this.target = null;
  }
}
