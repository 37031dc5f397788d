/*
 * Lets a caller send a request again; RetrofitCallback reruns its stored request.
 */
package com.valsatec.go90.enterprise.networking;

/**
 * A request that can be sent again, for example once Session has reauthenticated after a 401.
 */
public interface RetryCallback {

    void retry();
}
