/*
 * Binds the profile card's views from an inflated source view and clears them again on unbind.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class ProfileGroupItemView_ViewBinding<T extends ProfileGroupItemView> implements Unbinder {
  protected T target;

  public ProfileGroupItemView_ViewBinding(T target, View source) {
    this.target = target;

    // The badge is looked up as optional, so it is left null if the layout lacks it. The other
    // three are required: ButterKnife throws when a required view is missing.
    target.badgeTextView = Utils.findOptionalViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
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
