/*
 * Checked exception that adds nothing to Exception beyond its type and an optional message.
 */
package com.valsatec.go90.enterprise.data;

public class FacebookUserNotSignedUpException extends Exception {
    public FacebookUserNotSignedUpException() {
        super();
    }

    public FacebookUserNotSignedUpException(String message) {
        super(message);
    }
}
