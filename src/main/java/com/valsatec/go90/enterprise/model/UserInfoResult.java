/*
 * Wraps one UserInfo profile, set through the constructor; the no-argument constructor leaves it
 * null.
 */
package com.valsatec.go90.enterprise.model;

public class UserInfoResult {
    private UserInfo profile;

    public UserInfoResult() {
    }

    public UserInfoResult(UserInfo profile) {
        this.profile = profile;
    }

    public UserInfo getProfile() {
        return this.profile;
    }
}
