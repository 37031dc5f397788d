/*
 * Binds the eight views of an EpisodeListItemView into its fields. Each is looked up by id in the
 * source view, and binding fails if one is missing or has the wrong type. Only the pid container
 * gets a listener: a debounced click calls onPlayImageClick. That container is also kept in a
 * field so unbind can remove the listener. unbind nulls every target field, detaches the listener,
 * and drops the target, so a second call throws.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class EpisodeListItemView_ViewBinding<T extends EpisodeListItemView> implements Unbinder {
  protected T target;

  private View pidContainerView;

  public EpisodeListItemView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.ivEpisodeItemBackground, "field 'background'", ImageView.class);
    // This uses findRequiredView and castView instead of findRequiredViewAsType because the same
    // view also receives a click listener through the plain View reference.
    view = Utils.findRequiredView(source, R.id.flPidContainer, "field 'pidContainer' and method 'onPlayImageClick'");
    target.pidContainer = Utils.castView(view, R.id.flPidContainer, "field 'pidContainer'", FrameLayout.class);
    pidContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayImageClick();
      }
    });
    target.progress = Utils.findRequiredViewAsType(source, R.id.vcpbProgressPlay, "field 'progress'", ProgressDisplay.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvVideoTitle, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.tvVideoSubtitle, "field 'subtitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tvVideoDescription, "field 'description'", TextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.vgPlay, "field 'playButton'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a repeated call is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.badgeTextView = null;
    target.background = null;
    target.pidContainer = null;
    target.progress = null;
    target.title = null;
    target.subtitle = null;
    target.description = null;
    target.playButton = null;

    // The listener is removed through the saved reference because target.pidContainer was just set
    // to null.
    pidContainerView.setOnClickListener(null);
    pidContainerView = null;

    this.target = null;
  }
}
