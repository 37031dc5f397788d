/*
 * Joins the ready-state and ad listener interfaces in one no-op base, so a single subclass can
 * follow both the readiness and the ad breaks of a Player. Registered in both roles, one instance
 * receives every callback, so any state it keeps is shared between the two streams of events.
 */
package com.valsatec.go90.enterprise.listener;

import com.valsatec.go90.enterprise.model.AdPod;
import com.valsatec.go90.enterprise.util.AdEvents;
import com.valsatec.go90.enterprise.util.UserUpdateCallback;
import com.valsatec.go90.enterprise.video.player.Player;

import java.util.List;

/**
 * Ready-state and ad events of a player with empty bodies, so a listener overrides only what it
 * follows. It can be added to a Player both as ready-state listener and as ad listener.
 */
public abstract class PlaybackStateAdapter implements UserUpdateCallback.ReadyStateListener, AdEvents.Listener {

    @Override
    public void onPlayerReady(Player player) {
    }

    @Override
    public void onPlaybackStarted() {
    }

    @Override
    public void onAdPodsChanged(List<AdPod> adPods) {
    }

    @Override
    public void onPreAdOffsetChanged(int preAdOffsetMillis) {
    }

    @Override
    public void onPostAdOffsetChanged(int postAdOffsetMillis) {
    }

    @Override
    public void onAdPodStarted(Player player) {
    }

    @Override
    public void onNotReady(Player player) {
    }

    /**
     * onAdBundle and onAdBundleChanged carry the bundle and its player, while onAdBundleCleared
     * carries neither; a subclass tracking the current bundle drops it there.
     */
    @Override
    public void onAdBundle(AdPod.AdBundle adBundle, Player player) {
    }

    @Override
    public void onAdPodFinished() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onAdBundleChanged(AdPod.AdBundle bundle, Player player) {
    }

    @Override
    public void onAdBundleCleared() {
    }
}
