package com.valsatec.go90.enterprise.navigation;

/**
 * The host activity as the terms dialogs see it. Accepting the terms, from the generic terms
 * dialog or from the "StartWatching" button of a terms modal, stores the acceptance and closes
 * every terms dialog; dismissTosDialogs does both.
 */
public interface MainNavigator {

    /**
     * Stores the acceptance first, so a dialog's own dismiss handling sees the terms accepted.
     */
    void dismissTosDialogs();
}
