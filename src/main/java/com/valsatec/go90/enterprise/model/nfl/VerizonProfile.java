/*
 * Holds an access value and the last time the profile was valid, and can be written to and rebuilt
 * from an Android Parcel.
 */
package com.valsatec.go90.enterprise.model.nfl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class VerizonProfile implements Parcelable
{
	private String nflAccess;

	private Date lastValidAt;

	public String getNflAccess()
	{
		return nflAccess;
	}

	public Date getLastValidAt()
	{
		return lastValidAt;
	}

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(nflAccess);
		// Long.MIN_VALUE marks a null date, because writeLong cannot write null. createFromParcel
		// maps it back to null, so a date of exactly Long.MIN_VALUE milliseconds would also come
		// back as null.
		dest.writeLong(lastValidAt != null ? lastValidAt.getTime() : Long.MIN_VALUE);
	}

	public static final Parcelable.Creator<VerizonProfile> CREATOR = new Parcelable.Creator<VerizonProfile>()
	{
		public VerizonProfile createFromParcel(Parcel in)
		{
			VerizonProfile verizonProfile = new VerizonProfile();
			verizonProfile.nflAccess = in.readString();
			long lastValidTime = in.readLong();
			verizonProfile.lastValidAt = lastValidTime != Long.MIN_VALUE ? new Date(lastValidTime) : null;
			return verizonProfile;
		}

		public VerizonProfile[] newArray(int size)
		{
			return new VerizonProfile[size];
		}
	};
}
