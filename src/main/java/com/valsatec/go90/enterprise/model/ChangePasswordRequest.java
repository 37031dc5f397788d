/*
 * Gson writes the two fields under their JSON names. With no getters, the object is only built and
 * sent, and it holds both passwords as plain strings.
 */
package com.valsatec.go90.enterprise.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a password change; the current password proves the caller knows it.
 */
public class ChangePasswordRequest {

    @SerializedName("currentPassword")
    private String currentPassword;

    @SerializedName("newPassword")
    private String newPassword;

    public ChangePasswordRequest(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
