/*
 * Looks up MoreLikeThisItemView's title, background and pidContainer by id in the source view and
 * stores them in the target's fields, checking each against its expected class; unbind nulls all
 * three. A missing or mistyped view throws during lookup. Calling unbind twice throws
 * IllegalStateException, because target is cleared on the first call.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class MoreLikeThisItemView_ViewBinding<T extends MoreLikeThisItemView> implements Unbinder {
  protected T target;

  public MoreLikeThisItemView_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivItemBackground, "field 'background'", ImageView.class);
    target.pidContainer = Utils.findRequiredViewAsType(source, R.id.flPidContainer, "field 'pidContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.background = null;
    target.pidContainer = null;

    this.target = null;
  }
}
