/*
 * Reports the result of an account change: onSuccess with nothing more, or onError with the
 * UserUpdateException that describes the failure.
 */
package com.valsatec.go90.enterprise.util;

import com.valsatec.go90.enterprise.data.UserUpdateException;

/**
 * The outcome of a change to the user's account (user name, email, gender, password).
 */
public interface UserUpdateListener {

    void onSuccess();

    void onError(UserUpdateException error);
}
