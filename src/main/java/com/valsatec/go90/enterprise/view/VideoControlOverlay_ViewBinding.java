/*
 * Connects a VideoControlOverlay to its layout for Butter Knife: it stores the pause view in the
 * overlay's field and routes clicks on six buttons to the matching handler methods. The pause,
 * rewind, play, fast-forward and captions views are looked up without requirement and are wired
 * only if the layout has them, while the live button is required and its lookup fails when it is
 * absent. unbind undoes this in the same shape, detaching each listener and dropping every
 * reference; calling it a second time throws.
 */
package com.valsatec.go90.enterprise.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsatec.go90.enterprise.R;

public class VideoControlOverlay_ViewBinding<T extends VideoControlOverlay> implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Each found view is kept so unbind can remove its click listener.
     */
    private View rewindButtonView;

    private View playButtonView;

    private View pauseButtonView;

    private View fastForwardButtonView;

    private View captionsButtonView;

    private View liveButtonView;

    public VideoControlOverlay_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = source.findViewById(R.id.vgVideoPause);
        // Assigned even when null, matching the null check in the overlay's setPauseButtonVisible.
        target.pauseButton = view;
        if (view != null) {
            pauseButtonView = view;
            // The pause view serves as both the bound field and a click target for onUserPause.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onUserPause();
                }
            });
        }
        view = source.findViewById(R.id.rewindButtonView);
        if (view != null) {
            rewindButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onUserRewind();
                }
            });
        }
        view = source.findViewById(R.id.vgVideoPlay);
        if (view != null) {
            playButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onUserPlay();
                }
            });
        }
        view = source.findViewById(R.id.fastForwardButtonView);
        if (view != null) {
            fastForwardButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onUserFastForward();
                }
            });
        }
        view = source.findViewById(R.id.ivVideoCaptionsButton);
        if (view != null) {
            captionsButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.onCaption();
                }
            });
        }
        // Unlike the lookups above, this one is required, so a layout without the live button
        // fails here instead of being skipped.
        view = Utils.findRequiredView(source, R.id.liveButton, "method 'onLiveButtonClick'");
        liveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on because onLiveButtonClick reads its activated
                // state.
                target.onLiveButtonClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, after which every stored reference is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.pauseButton = null;

        if (pauseButtonView != null) {
            pauseButtonView.setOnClickListener(null);
            pauseButtonView = null;
        }
        if (rewindButtonView != null) {
            rewindButtonView.setOnClickListener(null);
            rewindButtonView = null;
        }
        if (playButtonView != null) {
            playButtonView.setOnClickListener(null);
            playButtonView = null;
        }
        if (fastForwardButtonView != null) {
            fastForwardButtonView.setOnClickListener(null);
            fastForwardButtonView = null;
        }
        if (captionsButtonView != null) {
            captionsButtonView.setOnClickListener(null);
            captionsButtonView = null;
        }
        // No null check here, because the constructor either stored the required live view or
        // failed.
        liveButtonView.setOnClickListener(null);
        liveButtonView = null;

        this.target = null;
    }
}
