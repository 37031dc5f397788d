/*
 * Read-only Gson model of a device record returned by the server. created and updated are kept as
 * raw strings, and the nested profile is mapped to VerizonProfile.
 */
package com.valsatec.go90.enterprise.model.nfl;

import com.google.gson.annotations.SerializedName;

public class SimulatedSmsResponse {
	/**
	 * There are no setters, so Gson fills these private fields by reflection.
	 */
	@SerializedName("created")
	private String created;

	@SerializedName("updated")
	private String updated;

	@SerializedName("mdn")
	private String mdn;

	@SerializedName("clientId")
	private String clientId;

	@SerializedName("deviceId")
	private String deviceId;

	@SerializedName("verizonProfile")
	private VerizonProfile verizonProfile;

	public String getCreated() {
		return created;
	}

	public String getUpdated() {
		return updated;
	}

	public String getMdn() {
		return mdn;
	}

	public String getClientId() {
		return clientId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public VerizonProfile getVerizonProfile() {
		return verizonProfile;
	}
}
