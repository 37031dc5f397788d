/*
 * Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback (the SDK is a sign-in
 * service that is not served here). Receives the outcome of an SDK operation such as a login.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    /** The operation finished with a result. */
    void onSuccess(RESULT result);

    /** The user (or, in this stand-in, the missing sign-in service) cancelled the operation. */
    void onCancel();

    /** The operation failed. */
    void onError(FacebookException error);
}
