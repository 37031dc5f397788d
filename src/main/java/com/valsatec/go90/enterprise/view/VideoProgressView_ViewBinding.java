/*
 * Binds the progress view's time label, seek bar and live button by id onto the target's fields,
 * and unbind nulls those fields. The first unbind clears the target; a second call throws.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class VideoProgressView_ViewBinding<T extends VideoProgressView> implements Unbinder {
  protected T target;

  public VideoProgressView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view with that id is missing, naming the field in the
    // message.
    target.tvVideoElapseTime = Utils.findRequiredViewAsType(source, R.id.tvVideoElapseTime, "field 'tvVideoElapseTime'", TextView.class);
    target.adMarkedSeekBar = Utils.findRequiredViewAsType(source, R.id.sbVideo, "field 'adMarkedSeekBar'", AdMarkedSeekBar.class);
    target.liveButton = Utils.findRequiredViewAsType(source, R.id.liveButton, "field 'liveButton'", FontTextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVideoElapseTime = null;
    target.adMarkedSeekBar = null;
    target.liveButton = null;

    this.target = null;
  }
}
