/*
 * Wraps one user name set at construction; the class has no getter.
 */
package com.valsatec.go90.enterprise.model;

public class ResendEmailRequest {
    private String userName;

    public ResendEmailRequest(String aUserName) {
        userName = aUserName;
    }
}
