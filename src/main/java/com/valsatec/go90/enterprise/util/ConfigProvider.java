/*
 * Picks one build-type configuration out of NielsenSettings, stores it, and logs whether that
 * configuration is enabled.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.model.NielsenSettings;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the audience-measurement configuration that the global settings carry. This build has no
 * measurement library, so the chosen configuration is only kept and logged.
 */
@Singleton
public class ConfigProvider {

    private static final String TAG = ConfigProvider.class.getSimpleName();

    private NielsenSettings.BuildType measurementSettings;

    @Inject
    public ConfigProvider() {
    }

    /**
     * The release configuration wins; without one the default is used.
     */
    public void applyNielsenSettings(NielsenSettings settings) {
        // settings must not be null. When both types are null, the stored value is null and the
        // log reports disabled.
        measurementSettings = settings.getReleaseType() != null
                ? settings.getReleaseType() : settings.getDefaultType();
        Logger.info(TAG, "Measurement " + (measurementSettings != null
                && measurementSettings.isEnabled() ? "enabled" : "disabled"));
    }
}
