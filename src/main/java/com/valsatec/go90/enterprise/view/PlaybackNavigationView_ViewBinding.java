/*
 * ButterKnife binding for PlaybackNavigationView. The constructor finds the title text view and
 * the back arrow by id and fails if either is missing or has the wrong type. unbind sets both
 * fields to null and throws if it is called a second time.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class PlaybackNavigationView_ViewBinding<T extends PlaybackNavigationView> implements Unbinder {
  protected T target;

  public PlaybackNavigationView_ViewBinding(T target, View view) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(view, R.id.tvNavTitle, "field 'title'", TextView.class);
    target.backArrow = Utils.findRequiredViewAsType(view, R.id.ivBackArrow, "field 'backArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.backArrow = null;

    // Clearing the target is what makes a second unbind call throw.
    this.target = null;
  }
}
