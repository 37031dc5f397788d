/*
 * Bundles a pid, a time value and a duration in milliseconds, all fixed at construction; the class
 * has no getters.
 */
package com.valsatec.go90.enterprise.model;

public class SetResumePointRequest {

    private String pid;
    private long time;
    private long durationMillis;

    public SetResumePointRequest(final String pid, final long time, long durationMillis) {
        this.pid = pid;
        this.time = time;
        this.durationMillis = durationMillis;
    }

}
