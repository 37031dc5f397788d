/*
 * Performs the ButterKnife binding for TvSeriesFavoriteButton. The constructor finds the required
 * text view by id and stores it in the target's field. unbind clears that field and the target, so
 * a second unbind throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class TvSeriesFavoriteButton_ViewBinding<T extends TvSeriesFavoriteButton> implements Unbinder {
  protected T target;

  public TvSeriesFavoriteButton_ViewBinding(T target, View source) {
    this.target = target;

    target.seriesFavoriteButtonText = Utils.findRequiredViewAsType(source, R.id.tvSeriesFavoriteButton, "field 'seriesFavoriteButtonText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seriesFavoriteButtonText = null;

    this.target = null;
  }
}
