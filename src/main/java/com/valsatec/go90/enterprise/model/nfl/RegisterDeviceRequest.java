/*
 * Gson request body for device registration that sends the given id, with platform always set to
 * android.
 */
package com.valsatec.go90.enterprise.model.nfl;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceRequest {
	@SerializedName("id")
	private String deviceId;

	@SerializedName("platform")
	private String platform = "android";

	public RegisterDeviceRequest(String deviceId) {
		this.deviceId = deviceId;
	}
}
