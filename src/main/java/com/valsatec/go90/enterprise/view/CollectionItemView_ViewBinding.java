/*
 * Connects CollectionItemView's fields to child views of the given source view, and clears them
 * again. badgeTextView, title, subTitle and background are looked up as required views, while
 * progressBar and duration are optional and may be left null. unbind nulls every field and the
 * target; a second call finds the target null and throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CollectionItemView_ViewBinding<T extends CollectionItemView> implements Unbinder {
  protected T target;

  public CollectionItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvCollectionItemTitle, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.tvCollectionItemSubtitle, "field 'subTitle'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivCollectionItemBackground, "field 'background'", ImageView.class);
    target.progressBar = Utils.findOptionalViewAsType(source, R.id.horizontalProgressBar, "field 'progressBar'", VideoHorizontalProgressBar.class);
    target.duration = Utils.findOptionalViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.badgeTextView = null;
    target.title = null;
    target.subTitle = null;
    target.background = null;
    target.progressBar = null;
    target.duration = null;

    this.target = null;
  }
}
