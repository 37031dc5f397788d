/*
 * Checked exception holding a message and an integer code given at construction.
 */
package com.valsatec.go90.enterprise.data;

public class ResetPasswordException extends Exception {
    private int code;

    public ResetPasswordException(String message, int code) {
        super(message);
        this.code = code;
    }
}
