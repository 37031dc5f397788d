/*
 * Binds the rail card's four views from an inflated source view and clears them on unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class RailItemView_ViewBinding<T extends RailItemView> implements Unbinder {
  protected T target;

  public RailItemView_ViewBinding(T target, View source) {
    this.target = target;

    // All four views are required here, including the badge, so ButterKnife throws if the layout
    // lacks any of them.
    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'background'", ImageView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitle, "field 'subtitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.badgeTextView = null;
    target.background = null;
    target.subtitle = null;
    target.title = null;

    this.target = null;
  }
}
