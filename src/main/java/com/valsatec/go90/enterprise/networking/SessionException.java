/*
 * Checked exception for session failures, built with no detail, with a message or with a cause.
 */
package com.valsatec.go90.enterprise.networking;

public class SessionException extends Exception {

    public SessionException() {
    }

    public SessionException(String message) {
        super(message);
    }

    public SessionException(Throwable cause) {
        super(cause);
    }
}
