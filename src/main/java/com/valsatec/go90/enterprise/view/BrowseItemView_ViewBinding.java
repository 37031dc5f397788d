/*
 * Binds the badge, background image and two title fields of a BrowseItemView to children of the
 * source view by id. Each child is required and type-checked, so a missing or wrongly typed child
 * fails during construction. unbind nulls all four fields and the target, and throws if called
 * again.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class BrowseItemView_ViewBinding<T extends BrowseItemView> implements Unbinder {
  protected T target;

  public BrowseItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'background'", ImageView.class);
    target.assetTitle = Utils.findRequiredViewAsType(source, R.id.tvAssetTitle, "field 'assetTitle'", TextView.class);
    target.showTitle = Utils.findRequiredViewAsType(source, R.id.tvShowTitle, "field 'showTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.badgeTextView = null;
    target.background = null;
    target.assetTitle = null;
    target.showTitle = null;

    this.target = null;
  }
}
