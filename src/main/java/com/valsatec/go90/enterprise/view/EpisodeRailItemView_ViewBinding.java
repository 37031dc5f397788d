/*
 * Binds the eight views of an EpisodeRailItemView into its fields by id and fails if any is
 * missing or has the wrong type; no listeners are attached. unbind nulls those fields and drops
 * the target, so a second call throws.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class EpisodeRailItemView_ViewBinding<T extends EpisodeRailItemView> implements Unbinder {
  protected T target;

  public EpisodeRailItemView_ViewBinding(final T target, View source) {
    this.target = target;

    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvEpisodeTitle, "field 'title'", TextView.class);
    target.showTitle = Utils.findRequiredViewAsType(source, R.id.tvShowTitle, "field 'showTitle'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivItemBackground, "field 'background'", ImageView.class);
    target.pidContainer = Utils.findRequiredViewAsType(source, R.id.rlPidContainer, "field 'pidContainer'", ViewGroup.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.vcpbProgressPlay, "field 'progress'", ProgressDisplay.class);
    target.railTitle = Utils.findRequiredViewAsType(source, R.id.tvWatchNextRailTitle, "field 'railTitle'", TextView.class);
    // playContainer is declared as a plain View, so findRequiredView is enough and no cast is
    // needed.
    target.playContainer = Utils.findRequiredView(source, R.id.vgPlay, "field 'playContainer'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind has cleared it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.badgeTextView = null;
    target.title = null;
    target.showTitle = null;
    target.background = null;
    target.pidContainer = null;
    target.progress = null;
    target.railTitle = null;
    target.playContainer = null;

    this.target = null;
  }
}
