/*
 * Holds the result of a game request: a URL, grant messages, an error code and a list of field
 * errors. It is Parcelable so it can be passed between Android components. needsGrants scans the
 * grants inside messages for one premium role, and getError picks the first error. Messages, Grant
 * and Error each write their fields in a fixed order, and their CREATORs read them back in that
 * same order. Game nests Messages as a Parcelable and writes its errors as a typed list.
 */
package com.valsatec.go90.enterprise.model.nfl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Game implements Parcelable {

	@SerializedName("url")
	private String url;

	@SerializedName("messages")
	private Messages messages;

	@SerializedName("errorCode")
	private int errorCode;

	@SerializedName("errors")
	private ArrayList<Error> errors;

	/**
	 * Stays -1 until setTimeTookToFetchPrePlay is called on this instance.
	 */
	private long timeTookToFetchGame = -1;

	private String gameId;

	public String getUrl() {
		return url;
	}

	public long getTimeTookToFetchPrePlay() {
		return timeTookToFetchGame;
	}

	public void setTimeTookToFetchPrePlay(long timeTookToFetchGame) {
		this.timeTookToFetchGame = timeTookToFetchGame;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public Messages getMessages() {
		return messages;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public ArrayList<Error> getErrors() {
		return errors;
	}

	/**
	 * Returns only the first entry of errors, or null when the list is missing or empty.
	 */
	public Error getError() {
		if (errors != null && !errors.isEmpty()) {
			return errors.get(0);
		}
		return null;
	}

	/**
	 * Returns true at the first grant whose role equals the premium literal ignoring case, so
	 * "vz_premium" also matches. Null or empty roles are skipped, and a missing messages or grants
	 * list gives false.
	 */
	public boolean needsGrants() {
		if(messages != null && messages.grants != null && !messages.grants.isEmpty())
		{
			for(Grant g : messages.grants)
			{
				if(TextUtils.isEmpty(g.role))
					continue;
				if(g.role.equalsIgnoreCase("VZ_PREMIUM"))
					return true;
			}
		}
		return false;
	}

	public static class Messages implements Parcelable {
		@SerializedName("grants")
		private ArrayList<Grant> grants;

		public List<Grant> getGrants() {
			return grants == null ? Collections.<Grant>emptyList() : grants;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// A null grants list is written as a -1 length marker, which createTypedArrayList
			// reads back as null rather than as an empty list.
			dest.writeTypedList(grants);
		}

		public static final Parcelable.Creator<Messages> CREATOR = new Parcelable.Creator<Messages>() {
			public Messages createFromParcel(Parcel in) {
				Messages parcelMessages = new Messages();
				parcelMessages.grants = in.createTypedArrayList(Grant.CREATOR);
				return parcelMessages;
			}

			public Messages[] newArray(int size) {
				return new Messages[size];
			}
		};
	}

	public static class Grant implements Parcelable {
		@SerializedName("provider")
		private String provider;

		@SerializedName("role")
		private String role;

		@SerializedName("permissions")
		private ArrayList<String> permissions;

		public String getProvider() {
			return provider;
		}

		public String getRole() {
			return role;
		}

		public ArrayList<String> getPermissions() {
			return permissions;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Fields are written in the order provider, role, permissions, and createFromParcel must
		 * read them in exactly this order.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(provider);
			dest.writeString(role);
			dest.writeStringList(permissions);
		}

		public static final Parcelable.Creator<Grant> CREATOR = new Parcelable.Creator<Grant>() {
			public Grant createFromParcel(Parcel in) {
				Grant parcelGrant = new Grant();
				parcelGrant.provider = in.readString();
				parcelGrant.role = in.readString();
				parcelGrant.permissions = in.createStringArrayList();
				return parcelGrant;
			}

			public Grant[] newArray(int size) {
				return new Grant[size];
			}
		};
	}

	public static class Error implements Parcelable {
		@SerializedName("field")
		private String field;

		@SerializedName("message")
		private String message;

		public String getField() {
			return field;
		}

		public String getMessage() {
			return message;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(field);
			dest.writeString(message);
		}

		public static final Parcelable.Creator<Error> CREATOR = new Parcelable.Creator<Error>() {
			public Error createFromParcel(Parcel in) {
				Error parcelError = new Error();
				parcelError.field = in.readString();
				parcelError.message = in.readString();
				return parcelError;
			}

			public Error[] newArray(int size) {
				return new Error[size];
			}
		};
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in CREATOR. gameId and timeTookToFetchGame
	 * are not written, so a copy read from a parcel has gameId null and a fetch time of -1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeParcelable(messages, flags);
		dest.writeInt(errorCode);
		dest.writeTypedList(errors);
	}

	public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
		public Game createFromParcel(Parcel in) {
			Game parcelGame = new Game();
			parcelGame.url = in.readString();
			// Messages is written with writeParcelable, so reading it needs a class loader that
			// can find the nested class; Game's own loader is used for this.
			parcelGame.messages = in.readParcelable(Game.class.getClassLoader());
			parcelGame.errorCode = in.readInt();
			parcelGame.errors = in.createTypedArrayList(Error.CREATOR);
			return parcelGame;
		}

		public Game[] newArray(int size) {
			return new Game[size];
		}
	};
}
