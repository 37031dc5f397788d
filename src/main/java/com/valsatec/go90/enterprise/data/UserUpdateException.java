/*
 * Checked exception carrying a message, a code and a UserUpdateResult, or only a wrapped cause.
 * When built from a cause, getResult returns null and getCode returns 0.
 */
package com.valsatec.go90.enterprise.data;

import com.valsatec.go90.enterprise.model.UserUpdateResult;

public class UserUpdateException extends Exception {
    private UserUpdateResult result;
    private int code;

    public UserUpdateException(String message, int code, UserUpdateResult result) {
        super(message);
        this.result = result;
        this.code = code;
    }

    public UserUpdateException(Throwable cause) {
        super(cause);
    }

    public UserUpdateResult getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }
}
