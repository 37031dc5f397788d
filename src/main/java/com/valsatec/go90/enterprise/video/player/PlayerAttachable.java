/*
 * One callback receives each player; the interface holds no state and requires no call order.
 */
package com.valsatec.go90.enterprise.video.player;

/**
 * Something that follows every new Player: VideoPlayerView and MediaPlayerFactory hand each
 * player they create to attachToPlayer.
 */
public interface PlayerAttachable {

    void attachToPlayer(Player player);
}
