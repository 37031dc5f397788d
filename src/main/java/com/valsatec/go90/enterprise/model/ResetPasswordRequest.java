/*
 * Wraps one email address set at construction; the class has no getter.
 */
package com.valsatec.go90.enterprise.model;

public class ResetPasswordRequest {
    private String email;

    public ResetPasswordRequest(String aEmail) {
        email = aEmail;
    }
}
