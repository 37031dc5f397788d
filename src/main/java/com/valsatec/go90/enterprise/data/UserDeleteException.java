/*
 * Checked exception built either from a message with an integer code, or from a wrapped cause,
 * which leaves code at 0.
 */
package com.valsatec.go90.enterprise.data;

public class UserDeleteException extends Exception {
    private int code;

    public UserDeleteException(String message, int code) {
        super(message);
        this.code = code;
    }

    public UserDeleteException(Throwable cause) {
        super(cause);
    }
}
