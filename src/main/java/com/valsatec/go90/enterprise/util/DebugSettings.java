/*
 * Four preferences are injected from the application's component when the object is built. Each
 * getter checks its switch on every call, so a change in the advanced settings takes effect on the
 * next read without rebuilding the object.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The UpLynk debug values of the advanced settings, each sent only while its switch is on.
 */
public class DebugSettings {

    @Inject
    @Named("uplynkDevEnv")
    BooleanPreference devEnvSetting;

    @Inject
    @Named("uplynkDevEnvHost")
    ConfigPreference devEnvHostPref;

    @Inject
    @Named("uplynkAdDebug")
    BooleanPreference adDebugSetting;

    @Inject
    @Named("uplynkAdDebugQuery")
    ConfigPreference adDebugQueryPref;

    public DebugSettings() {
        // The fields stay null until this runs.
        Go90Application.getInstance().getComponent().inject(this);
    }

    public String getAddress() {
        return devEnvSetting.get() ? devEnvHostPref.get() : null;
    }

    public String getParamValue() {
        return adDebugSetting.get() ? adDebugQueryPref.get() : null;
    }
}
