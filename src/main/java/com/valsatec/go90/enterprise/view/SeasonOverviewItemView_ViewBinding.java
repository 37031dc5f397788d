/*
 * Fills SeasonOverviewItemView's child view fields by id from a source view and clears them again
 * on unbind. Four fields use optional lookups and stay null when the layout lacks their ids, while
 * the badge, background and title use required lookups. unbind works once, because it nulls the
 * target reference, and a second call throws.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class SeasonOverviewItemView_ViewBinding<T extends SeasonOverviewItemView> implements Unbinder {
    protected T target;

    /**
     * Each description string names the field, so a failed lookup reports which one it was.
     */
    public SeasonOverviewItemView_ViewBinding(T target, View source) {
        this.target = target;

        target.playIcon = Utils.findOptionalViewAsType(source, R.id.flPlayIcon, "field 'playIcon'", FrameLayout.class);
        target.videoCircleProgressBar = Utils.findOptionalViewAsType(source, R.id.vcpbProgressPlay, "field 'videoCircleProgressBar'", ProgressDisplay.class);
        target.horizontalProgressBar = Utils.findOptionalViewAsType(source, R.id.horizontalProgressBar, "field 'horizontalProgressBar'", VideoHorizontalProgressBar.class);
        target.duration = Utils.findOptionalViewAsType(source, R.id.tvDuration, "field 'duration'", TextView.class);
        // Required lookups fail for a missing id, unlike the optional ones above, which leave the
        // field null.
        target.badgeTextView = Utils.findRequiredViewAsType(source, R.id.badgeTextView, "field 'badgeTextView'", BadgeTextView.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'background'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already nulled by the first and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing every bound field drops the item view's references to its children.
        target.playIcon = null;
        target.videoCircleProgressBar = null;
        target.horizontalProgressBar = null;
        target.duration = null;
        target.badgeTextView = null;
        target.background = null;
        target.title = null;

        // Nulling the target marks this binding as spent for the check at the top of unbind.
        this.target = null;
    }
}
