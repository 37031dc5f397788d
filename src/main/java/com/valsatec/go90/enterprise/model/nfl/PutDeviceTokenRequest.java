/*
 * Gson request body that sends the device id under the JSON key token and the given timestamp
 * under smsTimestamp, both stored unchanged.
 */
package com.valsatec.go90.enterprise.model.nfl;

import com.google.gson.annotations.SerializedName;

public class PutDeviceTokenRequest {
	@SerializedName("token")
	private String deviceId;

	@SerializedName("smsTimestamp")
	private long smsTimestampEpochSeconds;

	public PutDeviceTokenRequest(String deviceId, long timeRequestedEpochSeconds) {
		this.deviceId = deviceId;
		this.smsTimestampEpochSeconds = timeRequestedEpochSeconds;
	}
}
