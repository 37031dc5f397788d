/*
 * Declares the two setters through which a view that lists saved sign-ins gets its LoginStore and
 * the listener it reports to.
 */
package com.valsatec.go90.enterprise.util;

/**
 * A view that offers the sign-ins kept by a LoginStore for the user to pick from.
 */
public interface LoginStoreContract {

    /**
     * The sign-in screen that a LoginStoreContract view reports to. This build's view offers no
     * entries, so nothing is reported through it yet.
     */
    interface OnEntrySelectedListener {
    }

    void setLoginStore(LoginStore store);

    void setOnEntrySelectedListener(OnEntrySelectedListener listener);
}
