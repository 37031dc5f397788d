/*
 * Tracks carrier eligibility from a bitmask and a cache period. The value-1 bit marks an override
 * and the value-2 bit a stream pass. The override counts only until the cache period, in hours,
 * has passed since setCarrierNameCacheHours last ran.
 */
package com.valsatec.go90.enterprise.model;

import java.util.concurrent.TimeUnit;

public class VzwEligibility {
    private int bitmask;
    private int carrierNameCacheHours;
    private long carrierNameCacheHoursSetTime;

    public boolean hasOverrideBitmask() {
        return (this.bitmask & 1) > 0;
    }

    public boolean hasStreamPassBitmask() {
        return (this.bitmask & 2) > 0;
    }

    // Eligible only while the override bit is set and the cache period has not run out
    public boolean isVerizonEligible() {
        boolean z = false;
        if (hasOverrideBitmask()) {
            // For example, 72 hours set at time T expire at T plus 259,200,000 ms; if the hours
            // were never set, both fields are 0 and the check always fails.
            long expirationTime = TimeUnit.HOURS.toMillis((long) this.carrierNameCacheHours) + this.carrierNameCacheHoursSetTime;
            if (System.currentTimeMillis() < expirationTime) {
                z = true;
            }
        }
        return z;
    }

    public boolean isStreamPassUser() {
        return hasStreamPassBitmask();
    }

    public void setBitmask(Integer value) {
        if (value == null) {
            // Null clears every bit, so both bit checks return false.
            this.bitmask = 0;
        } else {
            this.bitmask = value.intValue();
        }
    }

    public void setCarrierNameCacheHours(Integer value) {
        if (value == null) {
            // A null value falls back to 72 hours, and either way the period restarts now.
            this.carrierNameCacheHours = 72;
        } else {
            this.carrierNameCacheHours = value.intValue();
        }
        this.carrierNameCacheHoursSetTime = System.currentTimeMillis();
    }
}
