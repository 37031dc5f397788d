/*
 * Wraps System.currentTimeMillis in an injectable singleton, so code that depends on time can be
 * given a different Clock.
 */
package com.valsatec.go90.enterprise.util;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The wall clock, injected so that screens comparing times can be given another one.
 */
@Singleton
public class Clock {

    @Inject
    public Clock() {
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
