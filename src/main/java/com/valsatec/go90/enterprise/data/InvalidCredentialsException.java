/*
 * Checked exception with an optional message; its type alone distinguishes it.
 */
package com.valsatec.go90.enterprise.data;

public class InvalidCredentialsException extends Exception {
    public InvalidCredentialsException() {
        super();
    }

    public InvalidCredentialsException(String message) {
        super(message);
    }
}
