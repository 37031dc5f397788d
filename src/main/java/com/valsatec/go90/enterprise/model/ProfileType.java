/*
 * Lists the profile kinds, each with one or more wire names. from maps a name to its constant
 * ignoring case, and the JSON deserializer uses it and throws on unknown names. Parcels store the
 * ordinal, so reordering or inserting constants changes what parcels written before the change
 * decode to.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public enum ProfileType implements Parcelable {
    CELEBRITY("celebrity"),
    CLIP("clip", "curatedClipAsset", "userClipAsset"),
    COLLECTION("collection"),
    CREW("crew", "tribe"),
    SERIES("series"),
    TITLE("title"),
    UNDEFINED("deleted"),
    USER("user"),
    VIDEO("video", "videoAsset");

    public static final Parcelable.Creator<ProfileType> CREATOR = new Parcelable.Creator<ProfileType>() {
        @Override
        public ProfileType createFromParcel(Parcel parcel) {
            final int ordinal = parcel.readInt();
            // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
            return ProfileType.values()[ordinal];
        }

        @Override
        public ProfileType[] newArray(int size) {
            return new ProfileType[size];
        }
    };

    public static final JsonDeserializer<ProfileType> JSON_DESERIALIZER = new JsonDeserializer<ProfileType>() {
        @Override
        public ProfileType deserialize(JsonElement json,
                                       Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
            final String profileTypeString = json.getAsString();
            final ProfileType profileType = ProfileType.from(profileTypeString);

            if (profileType == null) {
                throw new RuntimeException("Unknown ProfileType: \"" + profileTypeString + "\"");
            } else {
                return profileType;
            }
        }
    };

    /**
     * Scans constants in declaration order and returns the first whose names include the input,
     * ignoring case: "VideoAsset" gives VIDEO and "tribe" gives CREW. Null, empty or unmatched
     * input returns null. The inner break only leaves the names loop, so the outer check is what
     * ends the scan.
     */
    public static ProfileType from(String name) {
        ProfileType match = null;

        if (!TextUtils.isEmpty(name)) {
            for (final ProfileType profileType : values()) {
                for (final String profileTypeName : profileType.names) {
                    if (profileTypeName.equalsIgnoreCase(name)) {
                        match = profileType;
                        break;
                    }
                }

                if (match != null) {
                    break;
                }
            }
        }

        return match;
    }

    private final String[] names;

    ProfileType(String... names) {
        this.names = names;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ordinal());
    }
}
