/*
 * Connects a SeasonRailItemView to the views in its layout and clears them again on unbind;
 * calling unbind a second time throws.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SeasonRailItemView_ViewBinding<T extends SeasonRailItemView> implements Unbinder {
  protected T target;

  public SeasonRailItemView_ViewBinding(T target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the layout lacks the view, which is why the item
    // view null-checks these fields.
    target.playIcon = Utils.findOptionalViewAsType(source, R.id.flPlayIcon, "field 'playIcon'", FrameLayout.class);
    target.videoCircleProgressBar = Utils.findOptionalViewAsType(source, R.id.vcpbProgressPlay, "field 'videoCircleProgressBar'", ProgressDisplay.class);
    // Required lookups throw if the view is missing or has the wrong type.
    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvEpisodeTitle, "field 'title'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivItemBackground, "field 'background'", ImageView.class);
    target.pidContainer = Utils.findRequiredViewAsType(source, R.id.flPidContainer, "field 'pidContainer'", FrameLayout.class);
    target.railTitle = Utils.findRequiredViewAsType(source, R.id.tvRailTitle, "field 'railTitle'", TextView.class);
    target.horizontalProgressBar = Utils.findOptionalViewAsType(source, R.id.horizontalProgressBar, "field 'horizontalProgressBar'", VideoHorizontalProgressBar.class);
    target.duration = Utils.findOptionalViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No click listener is set here, since the item view registers itself as its own listener in
    // onFinishInflate.
    target.playIcon = null;
    target.videoCircleProgressBar = null;
    target.badgeTextView = null;
    target.title = null;
    target.background = null;
    target.pidContainer = null;
    target.railTitle = null;
    target.horizontalProgressBar = null;
    target.duration = null;
  }
}
