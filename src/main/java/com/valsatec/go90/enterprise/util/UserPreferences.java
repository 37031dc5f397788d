/*
 * Answers the player's display questions by reading FeatureFlags at each call, so a change in its
 * flags or network type shows on the next call.
 */
package com.valsatec.go90.enterprise.util;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the player shows for this device and user.
 */
@Singleton
public class UserPreferences {

    private final FeatureFlags featureFlags;

    @Inject
    public UserPreferences(FeatureFlags featureFlags) {
        this.featureFlags = featureFlags;
    }

    public boolean isTvMode() {
        return featureFlags.isTv();
    }

    /**
     * Verizon sponsors the data of its customers' streams on its own cellular network, and the
     * player says so; on Wi-Fi there is nothing to sponsor.
     */
    public boolean isSponsorshipEnabled() {
        // Both must hold: the account flag, and a network type equal to "cellular", compared
        // case-sensitively.
        return featureFlags.isVerizonUser() && "cellular".equals(featureFlags.getNetworkType());
    }
}
