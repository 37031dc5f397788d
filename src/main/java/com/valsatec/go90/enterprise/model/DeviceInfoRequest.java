/*
 * Carries a phone number and a push notification id. The number is stored only when the caller
 * says the user's phone is verified; otherwise it stays null. The push id is stored in every case.
 */
package com.valsatec.go90.enterprise.model;

public class DeviceInfoRequest {
    private String phoneNumber;
    private String pushNotificationId;

    public DeviceInfoRequest(String phoneNumber, String pushNotificationId, boolean isUserPhoneVerified) {
        if (isUserPhoneVerified) {
            this.phoneNumber = phoneNumber;
        }
        this.pushNotificationId = pushNotificationId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPushNotificationId() {
        return this.pushNotificationId;
    }
}
