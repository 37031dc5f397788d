/*
 * Connects CelebrityHeroImageLayout's image and label fields to views found by id and type in a
 * source view, failing if either is missing. unbind nulls both fields and throws
 * IllegalStateException if called a second time.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class CelebrityHeroImageLayout_ViewBinding<T extends CelebrityHeroImageLayout> implements Unbinder {
  protected T target;

  public CelebrityHeroImageLayout_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.ivCelebrityHeroImage, "field 'image'", ImageView.class);
    target.photoUnavailable = Utils.findRequiredViewAsType(source, R.id.tvCelebrityHeroImage, "field 'photoUnavailable'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.photoUnavailable = null;

    this.target = null;
  }
}
