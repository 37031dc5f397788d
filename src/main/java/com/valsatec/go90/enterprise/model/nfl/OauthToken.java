/*
 * Carries an OAuth access token, its type and its lifetime in seconds as mapped by Gson, and
 * builds the Authorization header value from them. It is Parcelable so it can move between Android
 * components.
 */
package com.valsatec.go90.enterprise.model.nfl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OauthToken implements Parcelable {

	@SerializedName(value = "access_token")
	private String accessToken;

	@SerializedName(value = "token_type")
	private String tokenType;

	@SerializedName(value = "expires_in")
	private long expiresInSeconds;

	public String getAccessToken() {
		return accessToken;
	}

	public String getTokenType() {
		return tokenType;
	}

	public long getExpiresInSeconds() {
		return expiresInSeconds;
	}

	/**
	 * Joins the type and the token with one space; for example, type "Bearer" and token "abc" give
	 * "Bearer abc". A null field appears as the text null.
	 */
	public String getAuthHeader() {
		return tokenType + " " + accessToken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(accessToken);
		dest.writeString(tokenType);
		dest.writeLong(expiresInSeconds);
	}

	public static final Parcelable.Creator<OauthToken> CREATOR = new Parcelable.Creator<OauthToken>() {
		public OauthToken createFromParcel(Parcel in) {
			OauthToken parcelToken = new OauthToken();
			parcelToken.accessToken = in.readString();
			parcelToken.tokenType = in.readString();
			parcelToken.expiresInSeconds = in.readLong();
			return parcelToken;
		}

		public OauthToken[] newArray(int size) {
			return new OauthToken[size];
		}
	};
}
