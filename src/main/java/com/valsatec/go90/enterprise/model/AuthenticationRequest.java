/*
 * Login request carrying email, password, device ID, push notification ID and a Facebook user
 * token, all fixed at construction; the class defines no accessors.
 */
package com.valsatec.go90.enterprise.model;

public class AuthenticationRequest {

    private String email;
    private String password;
    private String deviceId;
    private String pushNotificationId;
    private String fbUserToken;

    public AuthenticationRequest(String email, String password, String deviceId, String pushNotificationId, String fbUserToken) {
        this.email = email;
        this.password = password;
        this.deviceId = deviceId;
        this.pushNotificationId = pushNotificationId;
        this.fbUserToken = fbUserToken;
    }
}
