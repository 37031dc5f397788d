/*
 * Checked exception carrying a message, an integer error code and a ChangePasswordResult, whose
 * result can be read back through getResult.
 */
package com.valsatec.go90.enterprise.data;

import com.valsatec.go90.enterprise.model.ChangePasswordResult;

public class ChangePasswordException extends Exception {
    private ChangePasswordResult result;
    private int errorCode;

    public ChangePasswordException (String message, int errorCode, ChangePasswordResult result) {
        super(message);
        this.result = result;
        this.errorCode = errorCode;
    }

    public ChangePasswordResult getResult () {
        return result;
    }
}
