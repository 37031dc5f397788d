/*
 * Checked exception for authentication failures that can carry a numeric error code; the code
 * stays 0 unless the message-and-code constructor is used.
 */
package com.valsatec.go90.enterprise.networking;

public class AuthenticationException extends Exception {

    private int errorCode;

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
