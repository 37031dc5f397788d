/*
 * Connects CelebrityRailItemView's background image and title fields to views found by id and type
 * in a source view, failing if either is missing. unbind nulls both fields and throws
 * IllegalStateException if it is called again.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CelebrityRailItemView_ViewBinding<T extends CelebrityRailItemView> implements Unbinder {
  protected T target;

  public CelebrityRailItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'background'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.background = null;
    target.title = null;

    this.target = null;
  }
}
