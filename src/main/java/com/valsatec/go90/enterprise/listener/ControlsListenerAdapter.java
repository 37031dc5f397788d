/*
 * Gives every ClipListener callback an empty body, from control presses through clip range and
 * clip list changes. The class is abstract only so that it is subclassed, and each subclass
 * overrides just the events it handles.
 */
package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.video.ClipController;

/**
 * ClipController events with empty bodies, so a listener overrides only what it follows.
 */
public abstract class ControlsListenerAdapter implements ClipController.ClipListener {

    @Override
    public void onControlsPlay() {
    }

    @Override
    public void onControlsPause() {
    }

    @Override
    public void onControlsStop() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onClippingStarted() {
    }

    @Override
    public void onClippingEnded() {
    }

    @Override
    public void onClipRangeChanged() {
    }

    @Override
    public void onClipCleared() {
    }

    @Override
    public void onClipsUpdated() {
    }
}
