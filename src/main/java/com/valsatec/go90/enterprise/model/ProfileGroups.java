/*
 * Holds a grouped result by content kind (celebrities, collections, people, shows, videos), built
 * from JSON and carried through Parcels. JSON_DESERIALIZER parses each key that is present into a
 * Group and stamps it with its count, its plural and title resource ids and its key. Groups start
 * out holding profile ids; callers add the full profiles later with addProfiles or setProfiles.
 * The getGroupsWith methods then list the matching groups in a fixed display order. The Parcel
 * CREATOR reads the five groups in the order writeToParcel writes them.
 */
package com.valsatec.go90.enterprise.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ProfileGroups implements Parcelable {
    private static final String CELEBRITIES = "celebrities";
    private static final String COLLECTIONS = "collections";
    private static final String COUNT = "count";
    private static final String PEOPLE = "people";
    private static final String SHOWS = "shows";
    private static final String TOTAL = "total";
    private static final String VIDEOS = "videos";

    /**
     * Field order must match writeToParcel: celebrities, channels, people, shows, videos. Groups
     * that were absent come back as null.
     */
    public static final Parcelable.Creator<ProfileGroups> CREATOR = new Parcelable.Creator<ProfileGroups>() {
        @Override
        public ProfileGroups createFromParcel(Parcel parcel) {
            final ProfileGroups groups = new ProfileGroups();
            groups.celebrities = parcel.readParcelable(Group.class.getClassLoader());
            groups.channels = parcel.readParcelable(Group.class.getClassLoader());
            groups.people = parcel.readParcelable(Group.class.getClassLoader());
            groups.shows = parcel.readParcelable(Group.class.getClassLoader());
            groups.videos = parcel.readParcelable(Group.class.getClassLoader());
            return groups;
        }

        @Override
        public ProfileGroups[] newArray(int size) {
            return new ProfileGroups[size];
        }
    };

    /**
     * Celebrities and people share the same plural and title resources, so both display as people;
     * the "collections" key fills the channels group.
     */
    public static final JsonDeserializer<ProfileGroups> JSON_DESERIALIZER = new JsonDeserializer<ProfileGroups>() {
        @Override
        public ProfileGroups deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            final ProfileGroups profiles = new ProfileGroups();
            profiles.celebrities = deserializeGroup(context, jsonObject, CELEBRITIES, R.plurals.person, R.string.people, R.string.people_x);
            profiles.channels = deserializeGroup(context, jsonObject, COLLECTIONS, R.plurals.channels, R.string.channels, R.string.channels_x);
            profiles.people = deserializeGroup(context, jsonObject, PEOPLE, R.plurals.person, R.string.people, R.string.people_x);
            profiles.shows = deserializeGroup(context, jsonObject, SHOWS, R.plurals.shows, R.string.shows, R.string.shows_x);
            profiles.videos = deserializeGroup(context, jsonObject, VIDEOS, R.plurals.videos, R.string.videos, R.string.videos_x);
            return profiles;
        }

        // Returns null when the key is missing. When the key is present, its value must be an
        // object carrying "count" or "total": {"total": 12, "items": [...]} gives count 12, and
        // "count" wins when both exist. The resource ids and key are set here because the JSON
        // does not hold them.
        private Group deserializeGroup(JsonDeserializationContext context,
                                       JsonObject jsonObject,
                                       String type,
                                       int quantityTitle,
                                       int title,
                                       int titleWithCount) throws JsonParseException {
            Group group = null;

            if (jsonObject.has(type)) {
                final JsonObject groupObject = jsonObject.get(type).getAsJsonObject();
                group = context.deserialize(groupObject, Group.class);

                if (groupObject.has(COUNT)) {
                    group.count = groupObject.get(COUNT).getAsInt();
                } else {
                    group.count = groupObject.get(TOTAL).getAsInt();
                }

                group.quantityTitle = quantityTitle;
                group.title = title;
                group.titleWithCount = titleWithCount;
                group.type = type;
            }

            return group;
        }
    };

    @SerializedName(CELEBRITIES)
    private Group celebrities;

    @SerializedName(COLLECTIONS)
    private Group channels;

    @SerializedName(PEOPLE)
    private Group people;

    @SerializedName(SHOWS)
    private Group shows;

    @SerializedName(VIDEOS)
    private Group videos;

    public Group getCelebrities() {
        return celebrities;
    }

    public Group getPeople() {
        return people;
    }

    public Group getChannels() {
        return channels;
    }

    public Group getShows() {
        return shows;
    }

    public Group getVideos() {
        return videos;
    }

    /**
     * Null-tolerant checks, so the list builders can test groups that the JSON left out.
     */
    private boolean hasProfileIds(Group group) {
        return (group != null && group.hasItems());
    }

    private boolean hasProfiles(Group group) {
        return (group != null && group.hasProfiles());
    }

    /**
     * Adds groups that hold ids in the display order shows, videos, celebrities, people; channels
     * are never added. It returns null rather than an empty list when no group qualifies, so
     * callers must check for null.
     */
    public ArrayList<Group> getGroupsWithProfileIds() {
        ArrayList<Group> list = new ArrayList<>();

        if (hasProfileIds(shows)) {
            list.add(shows);
        }

        if (hasProfileIds(videos)) {
            list.add(videos);
        }

        if (hasProfileIds(celebrities)) {
            list.add(celebrities);
        }

        if (hasProfileIds(people)) {
            list.add(people);
        }

        if (list.isEmpty()) {
            list = null;
        } else {
            list.trimToSize();
        }

        return list;
    }

    /**
     * Same order and null-on-empty result as getGroupsWithProfileIds; shows, videos and
     * celebrities are tested for loaded profiles.
     */
    public ArrayList<Group> getGroupsWithProfiles() {
        ArrayList<Group> list = new ArrayList<>();

        if (hasProfiles(shows)) {
            list.add(shows);
        }

        if (hasProfiles(videos)) {
            list.add(videos);
        }

        if (hasProfiles(celebrities)) {
            list.add(celebrities);
        }

        if (hasProfileIds(people)) {
            list.add(people);
        }

        if (list.isEmpty()) {
            list = null;
        } else {
            list.trimToSize();
        }

        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(celebrities, flags);
        parcel.writeParcelable(channels, flags);
        parcel.writeParcelable(people, flags);
        parcel.writeParcelable(shows, flags);
        parcel.writeParcelable(videos, flags);
    }

    /**
     * One kind of result. count is the value taken from JSON and does not depend on getItemCount,
     * which counts the ids actually held. items come from JSON; profiles are Profile objects added
     * later.
     */
    public static class Group implements Parcelable {
        public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel parcel) {
                final Group group = new Group();
                // Read order mirrors writeToParcel. createTypedArrayList gives null when a null
                // list was written, and createListFromParcel gives null for an empty profile list.
                group.items = parcel.createTypedArrayList(ProfileId.CREATOR);
                group.profiles = Profile.createListFromParcel(parcel);
                group.count = parcel.readInt();
                group.quantityTitle = parcel.readInt();
                group.title = parcel.readInt();
                group.titleWithCount = parcel.readInt();
                group.type = parcel.readString();
                return group;
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };

        @SerializedName("count")
        private int count;

        @SerializedName("items")
        private ArrayList<ProfileId> items;

        /**
         * These three resource ids and type are set only by the ProfileGroups deserializer or by
         * unparceling; Gson alone leaves them 0 and null.
         */
        private int quantityTitle;

        private int title;

        private int titleWithCount;

        private String type;

        private ArrayList<Profile> profiles;

        /**
         * Merges ids. A null or empty current list is replaced by ContextUtils.toArrayList of the
         * input. Otherwise each new id is appended unless an equal one, compared ignoring case, is
         * already held. Each contains call scans the list, so merging n ids into m takes about n×m
         * comparisons.
         */
        public void addProfileIds(List<ProfileId> itemsToAdd) {
            if (itemsToAdd != null && !itemsToAdd.isEmpty()) {
                if (items == null || items.isEmpty()) {
                    items = ContextUtils.toArrayList(itemsToAdd);
                } else {
                    for (final ProfileId item : itemsToAdd) {
                        if (!items.contains(item)) {
                            items.add(item);
                        }
                    }
                }
            }
        }

        /**
         * Same merge rule for profiles; duplicates are judged by Profile.equals, that is by id
         * ignoring case.
         */
        public void addProfiles(List<Profile> profilesToAdd) {
            if (profilesToAdd != null && !profilesToAdd.isEmpty()) {
                if (profiles == null || profiles.isEmpty()) {
                    profiles = ContextUtils.toArrayList(profilesToAdd);
                } else {
                    for (final Profile item : profilesToAdd) {
                        if (!profiles.contains(item)) {
                            profiles.add(item);
                        }
                    }
                }
            }
        }

        public int getCount() {
            return count;
        }

        public int getItemCount() {
            return (items == null ? 0 : items.size());
        }

        public ArrayList<ProfileId> getItems() {
            return items;
        }

        public ArrayList<Profile> getProfiles() {
            return profiles;
        }

        /**
         * Picks the plural form that the current locale assigns to count, using the group's plural
         * resource.
         */
        public String getQuantityTitle(final Resources resources) {
            return resources.getQuantityString(quantityTitle, count);
        }

        public String getTitle(final Resources resources) {
            return resources.getString(title);
        }

        /**
         * Formats count with the default locale's NumberFormat before it is inserted, so 1234
         * becomes "1,234" in an English locale.
         */
        public String getTitleWithCount(final Resources resources) {
            return resources.getString(titleWithCount, NumberFormat.getInstance().format(count));
        }

        public String getType() {
            return type;
        }

        public boolean hasItems() {
            return (items != null && !items.isEmpty());
        }

        public boolean hasProfiles() {
            return (profiles != null && !profiles.isEmpty());
        }

        public void setProfiles(ArrayList<Profile> profiles) {
            this.profiles = profiles;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the layout the CREATOR reads; change both together.
         */
        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeTypedList(items);
            Profile.writeListToParcel(profiles, parcel, flags);
            parcel.writeInt(count);
            parcel.writeInt(quantityTitle);
            parcel.writeInt(title);
            parcel.writeInt(titleWithCount);
            parcel.writeString(type);
        }
    }
}
