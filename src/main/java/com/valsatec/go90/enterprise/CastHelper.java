package com.valsatec.go90.enterprise;

/**
 * Cast state for the player. This build has no cast framework and no cast device to reach, so
 * there is never a cast session and playback always stays local.
 */
public final class CastHelper {

    private CastHelper() {
    }

    /**
     * Whether a cast session is connected; with no cast device here, never.
     */
    public static boolean isConnected() {
        return false;
    }
}
