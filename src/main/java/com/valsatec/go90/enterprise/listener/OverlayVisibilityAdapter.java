/*
 * Tracks a wanted state and a shown state so that the show and hide callbacks fire only on a real
 * change. onBlocked and onUnblocked only record the wish, and nothing visible happens until the
 * next onStatusChanged. Subclasses act in onBlockedShown and onBlockedHidden, and can call
 * refreshState directly to force the view into line.
 */
package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.video.PlayPermissionGate;

/**
 * PlayPermissionGate events with empty bodies, plus the blocked image's state: onBlocked and
 * onUnblocked set the state the image should have (expectedState), and each onStatusChanged
 * brings the shown state (currentState) in line through refreshState, which calls
 * onBlockedShown or onBlockedHidden.
 */
public abstract class OverlayVisibilityAdapter implements PlayPermissionGate.OverlayVisibilityListener {

    public enum OverlayState {
        CLEAR,
        BLOCKED
    }

    /**
     * Both states start CLEAR, so an onStatusChanged before any onBlocked fires nothing.
     */
    protected OverlayState currentState = OverlayState.CLEAR;
    protected OverlayState expectedState = OverlayState.CLEAR;

    /**
     * Shows or hides the blocked image to match expectedState.
     */
    protected void refreshState() {
        // Assigned before the callback, so a subclass that reads currentState inside
        // onBlockedShown sees the new value.
        currentState = expectedState;
        if (currentState == OverlayState.BLOCKED) {
            onBlockedShown();
        } else {
            onBlockedHidden();
        }
    }

    @Override
    public void onBlocked() {
        expectedState = OverlayState.BLOCKED;
    }

    @Override
    public void onUnblocked() {
        expectedState = OverlayState.CLEAR;
    }

    @Override
    public void onStatusChanged() {
        // Example: onBlocked followed by onUnblocked before a status change leaves both states
        // CLEAR, so no callback fires.
        if (currentState != expectedState) {
            refreshState();
        }
    }

    @Override
    public void onBlockedShown() {
    }

    @Override
    public void onBlockedHidden() {
    }

    @Override
    public void onMessageShown(String title, String message) {
    }

    @Override
    public void onDisabledMessage(String title, String message) {
    }

    @Override
    public void onPermissionResult(boolean shouldPlay) {
    }

    @Override
    public void onPauseRequested() {
    }

    @Override
    public void onRegistrationRequired() {
    }
}
