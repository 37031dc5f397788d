/*
 * Carries a profile id and a comment, both set once in the constructor, with no getters.
 */
package com.valsatec.go90.enterprise.model;

@SuppressWarnings("unused")
public class FlagProfileRequest {
    private String pid;
    private String comment;

    public FlagProfileRequest(String pid, String comment)
    {
        this.pid = pid;
        this.comment = comment;
    }
}
