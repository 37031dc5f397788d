/*
 * An empty singleton; its injectable constructor lets the component supply one shared instance.
 */
package com.valsatec.go90.enterprise.util;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Held by the base activity for its screens; no screen reads a setting from it yet.
 */
@Singleton
public class FeatureSettings {

    @Inject
    public FeatureSettings() {
    }
}
