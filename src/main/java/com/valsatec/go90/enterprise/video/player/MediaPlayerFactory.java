/*
 * Creates players for one view and tracks them for releaseAll, while its static state covers the
 * whole app. That state is the observer list, which is told of every new player from any factory,
 * and the current player, set by create and cleared by onReleased. Observers added later are not
 * told about players already made.
 */
package com.valsatec.go90.enterprise.video.player;

import android.view.ViewGroup;

import com.valsatec.go90.enterprise.CastHelper;
import com.valsatec.go90.enterprise.model.AbsVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Makes the players of one player view and releases them. The player made last, until it is
 * released, is the current player of the app. Main thread only.
 */
public class MediaPlayerFactory {

    private static final List<PlayerAttachable> observers = new CopyOnWriteArrayList<>();
    /**
     * Cleared only when the released player is still the current one, so releasing an older player
     * leaves a newer one current.
     */
    private static Player currentPlayer;

    private final List<Player> players = new ArrayList<>();

    /**
     * A MediaPlayer-backed player that shows its pictures in the container, or, while a cast
     * session plays the video elsewhere, an IdlePlayer.
     */
    public Player create(AbsVideo video, ViewGroup container) {
        Player player = CastHelper.isConnected() ? new IdlePlayer(video) : new StreamPlayer(video, container);
        players.add(player);
        currentPlayer = player;
        // Observers run after currentPlayer is set, so getCurrentPlayer already returns the new
        // player inside attachToPlayer.
        for (PlayerAttachable observer : observers) {
            observer.attachToPlayer(player);
        }
        return player;
    }

    /**
     * Something that follows every player any factory makes, from its making on.
     */
    public static void addPlayerObserver(PlayerAttachable observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Releases every player this factory made that is still alive.
     */
    public void releaseAll() {
        // The list is copied and cleared before the loop, so changes to it while players release
        // do not disturb the loop.
        List<Player> made = new ArrayList<>(players);
        players.clear();
        for (Player player : made) {
            player.releasePlayer();
        }
    }

    public static Player getCurrentPlayer() {
        return currentPlayer;
    }

    static void onReleased(Player player) {
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }
}
