/*
 * Stand-in for the Facebook Android SDK's com.facebook.login.DeviceLoginManager (the SDK is a
 * sign-in service that is not served here). The login manager of the TV (device code) flow; like
 * LoginManager it signs nobody in, so its logins end as cancelled.
 */
package com.facebook.login;

public class DeviceLoginManager extends LoginManager {

    private static volatile DeviceLoginManager instance;

    DeviceLoginManager() {
    }

    /** The shared device login manager. */
    public static DeviceLoginManager getInstance() {
        if (instance == null) {
            synchronized (DeviceLoginManager.class) {
                if (instance == null) {
                    instance = new DeviceLoginManager();
                }
            }
        }
        return instance;
    }
}
