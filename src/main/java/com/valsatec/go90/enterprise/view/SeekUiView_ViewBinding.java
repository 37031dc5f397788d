/*
 * Assigns SeekUiView's five view fields from the inflated layout by id, each cast to its declared
 * type, and clears them again in unbind. Any lookup throws when its view is missing or of another
 * type, and a second unbind throws IllegalStateException.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SeekUiView_ViewBinding<T extends SeekUiView> implements Unbinder {
  protected T target;

  public SeekUiView_ViewBinding(T target, View source) {
    this.target = target;

    target.seekArrowContainer = Utils.findRequiredViewAsType(source, R.id.seekArrowContainer, "field 'seekArrowContainer'", LinearLayout.class);
    target.seekTimeDisplay = Utils.findRequiredViewAsType(source, R.id.seekTimeDisplay, "field 'seekTimeDisplay'", TextView.class);
    target.seekArrow2 = Utils.findRequiredViewAsType(source, R.id.seekArrow2, "field 'seekArrow2'", ImageView.class);
    target.seekArrow3 = Utils.findRequiredViewAsType(source, R.id.seekArrow3, "field 'seekArrow3'", ImageView.class);
    target.videoFrameImageView = Utils.findRequiredViewAsType(source, R.id.ivVideoFrame, "field 'videoFrameImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.seekArrowContainer = null;
    target.seekTimeDisplay = null;
    target.seekArrow2 = null;
    target.seekArrow3 = null;
    target.videoFrameImageView = null;

    this.target = null;
  }
}
