/*
 * Exposes one error string; nothing in the class assigns it.
 */
package com.valsatec.go90.enterprise.model;

public class ResetPasswordResult {
    private String error;

    public String getError() {
        return error;
    }
}
