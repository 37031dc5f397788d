/*
 * Base model for content profiles that Gson builds from JSON and Android passes through Parcels.
 * JSON_DESERIALIZER reads the "ptype" value, turns it into a ProfileType and has Gson parse the
 * same object again as the matching subclass. For parcels, the static writeToParcel writes a
 * ProfileType token ahead of each profile, so createFromParcel can pick the right class loader
 * before it reads the profile. The list helpers put a count before the entries. Instance state
 * (valid flag, type, id) is written and read by writeToParcel and readFromParcel in one fixed
 * order, which subclasses reuse through super, as Stub does.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class Profile implements Parcelable {
    public static final String SYSTEM = "system";

    /**
     * Dispatches on the "ptype" value: an alias such as "tribe" resolves to CREW, and the object
     * is then parsed as Crew. The object must carry "ptype", because its value is read with
     * getAsString before any check.
     */
    public static final JsonDeserializer<Profile> JSON_DESERIALIZER = new JsonDeserializer<Profile>() {
        @Override
        public Profile deserialize(JsonElement json,
                                   Type typeOfT,
                                   JsonDeserializationContext context) throws JsonParseException {
            final String profileTypeString = json.getAsJsonObject().get(PROFILE_TYPE).getAsString();
            final ProfileType profileType = ProfileType.from(profileTypeString);
            final Profile profile;
            // Strings that match no constant make from return null; the message holds the raw
            // string, so the value that failed shows in the exception.
            if (profileType == null) {
                throw new RuntimeException("Encountered a ProfileType (" + profileTypeString + ") that hasn't been added as a possible value.");
            } else {
                switch (profileType) {
                    case CELEBRITY:
                        profile = (Profile) context.deserialize(json, Celebrity.class);
                        break;
                    case CLIP:
                        profile = (Profile) context.deserialize(json, Clip.class);
                        break;
                    case COLLECTION:
                        profile = (Profile) context.deserialize(json, Collection.class);
                        break;
                    case CREW:
                        profile = (Profile) context.deserialize(json, Crew.class);
                        break;
                    case SERIES:
                        profile = (Profile) context.deserialize(json, Series.class);
                        break;
                    case TITLE:
                        profile = (Profile) context.deserialize(json, Title.class);
                        break;
                    case USER:
                        profile = (Profile) context.deserialize(json, User.class);
                        break;
                    case VIDEO:
                        profile = (Profile) context.deserialize(json, Video.class);
                        break;
                    // Constants that have no case here, including UNDEFINED (wire name "deleted"),
                    // reach this branch and throw.
                    default:
                        throw new RuntimeException("Encountered a ProfileType (" + profileType + ") that hasn't been implemented into our custom Profile JsonDeserializer.");
                }
            }
            return profile;
        }
    };

    private static final String PROFILE_TYPE = "ptype";

    @SerializedName("pid")
    private String id;

    @SerializedName(PROFILE_TYPE)
    private ProfileType profileType;

    /**
     * Starts true for every new or Gson-built profile; only setValid changes it, and it survives
     * parceling.
     */
    private boolean valid = true;

    public abstract Metadata getMetadata();

    public abstract String getTitle();

    public String getId() {
        return id;
    }

    /**
     * Delegates to the subclass metadata, so it needs a non-null getMetadata result; Stub returns
     * null there.
     */
    public String getRailListId() {
        return getMetadata().getRailListId();
    }

    public ProfileType getProfileType() {
        return profileType;
    }

    public boolean isValid() {
        return valid;
    }

    protected void setId(String id) {
        this.id = id;
    }

    public void setValid(final boolean valid) {
        this.valid = valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && object instanceof Profile) {
            if (object == this) {
                return true;
            }

            final Profile other = (Profile) object;
            return id.equalsIgnoreCase(other.getId());
        }

        return false;
    }

    /**
     * Reads in exactly the order writeToParcel writes: valid as an int, then the type, then the
     * id. Changing one side without the other shifts every later field.
     */
    protected void readFromParcel(Parcel parcel) {
        valid = (parcel.readInt() != 0);
        profileType = parcel.readParcelable(ProfileType.class.getClassLoader());
        id = parcel.readString();
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(valid ? 1 : 0);
        parcel.writeParcelable(profileType, flags);
        parcel.writeString(id);
    }

    /**
     * Default cache lifetime of one hour, that is 3,600,000 ms.
     */
    public long getExpiryPeriodMs() {
        return TimeUnit.HOURS.toMillis(1);
    }

    /**
     * Reads the type token written by the static writeToParcel, then reads the profile with that
     * subclass's class loader. A null token means a null profile was written, so null is returned.
     * The cast to T is unchecked, so a caller that asks for the wrong subclass gets a
     * ClassCastException only where the result is used.
     */
    public static <T extends Profile> T createFromParcel(Parcel parcel) {
        final T profile;
        final ProfileType profileType = parcel.readParcelable(ProfileType.class.getClassLoader());
        if (profileType == null) {
            profile = null;
        } else {
            switch (profileType) {
                case CELEBRITY:
                    profile = (T) parcel.readParcelable(Celebrity.class.getClassLoader());
                    break;
                case CLIP:
                    profile = (T) parcel.readParcelable(Clip.class.getClassLoader());
                    break;
                case COLLECTION:
                    profile = (T) parcel.readParcelable(Collection.class.getClassLoader());
                    break;
                case CREW:
                    profile = (T) parcel.readParcelable(Crew.class.getClassLoader());
                    break;
                case SERIES:
                    profile = (T) parcel.readParcelable(Series.class.getClassLoader());
                    break;
                case TITLE:
                    profile = (T) parcel.readParcelable(Title.class.getClassLoader());
                    break;
                case USER:
                    profile = (T) parcel.readParcelable(User.class.getClassLoader());
                    break;
                case UNDEFINED:
                    profile = (T) parcel.readParcelable(Stub.class.getClassLoader());
                    break;
                case VIDEO:
                    profile = (T) parcel.readParcelable(Video.class.getClassLoader());
                    break;
                default:
                    throw new RuntimeException("Encountered a ProfileType (" + profileType + ") that hasn't been added as a possible value.");
            }
        }
        return profile;
    }

    /**
     * Reads the count written by writeListToParcel, then that many tokened profiles. A count of
     * zero returns null, so a list that was empty before parceling comes back as null.
     */
    public static ArrayList<Profile> createListFromParcel(Parcel parcel) {
        final int size = parcel.readInt();

        final ArrayList<Profile> list;
        if (size == 0) {
            list = null;
        } else {
            list = new ArrayList<>(size);

            for (int i = 0; i < size; ++i) {
                list.add(Profile.<Profile>createFromParcel(parcel));
            }
        }

        return list;
    }

    /**
     * The type token goes first so createFromParcel knows which class loader to use. A null
     * profile is written as one null parcelable, which createFromParcel reads back as a null type
     * and so as a null profile.
     */
    public static void writeToParcel(Profile profile, Parcel parcel, int flags) {
        if (profile == null) {
            parcel.writeParcelable(null, flags);
        } else {
            // Uses getProfileType() rather than the field, so a Stub is tokened as UNDEFINED and
            // read back as a Stub.
            parcel.writeParcelable(profile.getProfileType(), flags);
            parcel.writeParcelable(profile, flags);
        }
    }

    /**
     * Null and empty lists both write a count of 0. Otherwise the count is followed by one
     * token-and-profile pair per element, and null elements stay null.
     */
    public static void writeListToParcel(List<Profile> profiles, Parcel parcel, int flags) {
        if (profiles == null || profiles.isEmpty()) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(profiles.size());

            for (final Profile profile : profiles) {
                writeToParcel(profile, parcel, flags);
            }
        }
    }

    /**
     * Metadata fields shared by every profile kind, filled by Gson; writeToParcel and
     * readFromParcel use the same field order and must change together.
     */
    public abstract static class Metadata implements Parcelable {
        @SerializedName("backgroundPoster")
        private ImageData backgroundImage;

        @SerializedName("ei")
        private String entityId;

        @SerializedName("description")
        private String itemDescription;

        @SerializedName("railListId")
        private String railListId;

        public ImageData getBackgroundImage() {
            return backgroundImage;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getItemDescription() {
            return itemDescription;
        }

        public String getRailListId() {
            return railListId;
        }

        public boolean hasBackgroundImage() {
            return (backgroundImage != null);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected void readFromParcel(Parcel parcel) {
            backgroundImage = parcel.readParcelable(ImageData.class.getClassLoader());
            entityId = parcel.readString();
            itemDescription = parcel.readString();
            railListId = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(backgroundImage, flags);
            parcel.writeString(entityId);
            parcel.writeString(itemDescription);
            parcel.writeString(railListId);
        }
    }

    /**
     * Follower and crew counts; crewsCount is filled from the JSON key "tribesCount". The CREATOR
     * reads the three ints in the order writeToParcel writes them.
     */
    public static class Stats implements Parcelable {
        public static final Parcelable.Creator<Stats> CREATOR = new Parcelable.Creator<Stats>() {
            @Override
            public Stats createFromParcel(Parcel parcel) {
                final Stats stats = new Stats();
                stats.crewsCount = parcel.readInt();
                stats.followersCount = parcel.readInt();
                stats.followingCount = parcel.readInt();
                return stats;
            }

            @Override
            public Stats[] newArray(int size) {
                return new Stats[size];
            }
        };

        @SerializedName("tribesCount")
        private int crewsCount;

        @SerializedName("followersCount")
        private int followersCount;

        @SerializedName("followingCount")
        private int followingCount;

        public int getCrewsCount() {
            return crewsCount;
        }

        public int getFollowersCount() {
            return followersCount;
        }

        public void setFollowersCount(int followersCount) {
            this.followersCount = followersCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(crewsCount);
            parcel.writeInt(followersCount);
            parcel.writeInt(followingCount);
        }
    }

    /**
     * Minimal profile with no metadata or title. It reports UNDEFINED as its type whatever the
     * stored field holds, and its public setId lets callers build one from an id alone.
     */
    public static class Stub extends Profile implements Parcelable {
        public static final Parcelable.Creator<Stub> CREATOR = new Parcelable.Creator<Stub>() {

            @Override
            public Stub createFromParcel(Parcel parcel) {
                final Stub stub = new Stub();
                // Uses the base reader, so the layout matches the base writer used by
                // writeToParcel below.
                stub.readFromParcel(parcel);

                return stub;
            }

            @Override
            public Stub[] newArray(int size) {
                return new Stub[size];
            }
        };

        @Override
        public void setId(String id) {
            super.setId(id);
        }

        @Override
        public Metadata getMetadata() {
            return null;
        }

        @Override
        public ProfileType getProfileType() {
            return ProfileType.UNDEFINED;
        }

        /**
         * Because toString returns the title, a Stub's toString also returns null.
         */
        @Override
        public String getTitle() {
            return null;
        }

        @Override
        protected void readFromParcel(Parcel parcel) {
            super.readFromParcel(parcel);
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
        }
    }
}
