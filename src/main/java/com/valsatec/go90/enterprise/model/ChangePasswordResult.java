/*
 * Read-only once Gson fills it: only the error key is mapped, so any other keys in the answer are
 * dropped.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a password change. error is null on success and holds the server's reason otherwise.
 */
public class ChangePasswordResult {

    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
