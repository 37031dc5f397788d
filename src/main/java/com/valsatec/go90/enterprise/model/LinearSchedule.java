/*
 * Holds a linear schedule split into three asset groups: on today, upcoming and catch-up. Each
 * group has ids and a pagination token from JSON, plus videos attached later through setVideos.
 * merge combines pages group by group, appending videos and keeping the latest token.
 * configureAssets stamps each group with its type constant and a localized title from resources.
 * The helpers that pick a group or a first video check the three groups in fixed but differing
 * orders.
 */
package com.valsatec.go90.enterprise.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.Logger;

import java.util.ArrayList;

public class LinearSchedule implements Parcelable {
    /**
     * One section of the schedule. Only paginationToken, assets, title and linearType go into the
     * parcel, in that order. Videos are not written, so a group read back from a parcel reports no
     * content until setVideos is called.
     */
    public static class AssetGroup implements Parcelable {
        @SerializedName("assets")
        private ArrayList<ProfileId> assets;
        @SerializedName("paginationToken")
        private String paginationToken;

        private ArrayList<AbsVideo> videos;

        private String title;

        private String linearType;

        /**
         * Looks only at the video list, so a group with asset ids but no videos yet counts as
         * empty.
         */
        public boolean hasContent() {
            return videos != null && !videos.isEmpty();
        }

        public String getPaginationToken() {
            return paginationToken;
        }

        public void setPaginationToken(String paginationToken) {
            this.paginationToken = paginationToken;
        }

        public boolean hasPaginationToken() {
            return !TextUtils.isEmpty(paginationToken);
        }

        public ArrayList<AbsVideo> getVideos() {
            return videos;
        }

        public void setVideos(ArrayList<AbsVideo> videos) {
            this.videos = videos;
        }

        public ArrayList<ProfileId> getAssets() {
            return assets;
        }

        public void setAssets(ArrayList<ProfileId> assets) {
            this.assets = assets;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLinearType() {
            return linearType;
        }

        public void setLinearType(String linearType) {
            this.linearType = linearType;
        }

        /**
         * Appends the other group's videos when it has any, adopting its list object outright when
         * this group has none. It then replaces this token with the other's, or clears it when the
         * other's is null or empty. A null argument changes nothing. Example: this group has 3
         * videos and token "a", the other has 2 videos and no token; the result holds 5 videos and
         * a null token, so hasPaginationToken becomes false.
         */
        public void merge(AssetGroup group) {
            if (group != null && group.hasContent()) {
                if (this.videos == null) {
                    this.videos = group.getVideos();
                } else {
                    this.videos.addAll(group.getVideos());
                }
            }

            if (group != null) {
                if (group.hasPaginationToken()) {
                    this.paginationToken = group.getPaginationToken();
                } else {
                    this.paginationToken = null;
                }
            }
        }

        public static final Parcelable.Creator<AssetGroup> CREATOR = new Parcelable.Creator<AssetGroup>() {
            @Override
            public AssetGroup createFromParcel(Parcel in) {
                AssetGroup model = new AssetGroup();
                model.paginationToken = in.readString();
                model.assets = in.createTypedArrayList(ProfileId.CREATOR);
                model.title = in.readString();
                model.linearType = in.readString();
                return model;
            }

            @Override
            public AssetGroup[] newArray(int size) {
                return new AssetGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(paginationToken);
            dest.writeTypedList(assets);
            dest.writeString(title);
            dest.writeString(linearType);
        }
    }

    @SerializedName("onToday")
    private AssetGroup onToday;

    @SerializedName("upcoming")
    private AssetGroup upcoming;

    @SerializedName("catchup")
    private AssetGroup catchup;

    private static final String TAG = LinearSchedule.class.getSimpleName();

    public final static String TYPE_ON_TODAY = "onToday";
    public final static String TYPE_UPCOMING = "upcoming";
    public final static String TYPE_CATCHUP = "catchup";

    public AssetGroup getOnToday() {
        return onToday;
    }

    public AssetGroup getUpcoming() {
        return upcoming;
    }

    public AssetGroup getCatchup() {
        return catchup;
    }

    /**
     * True when exactly one of the three groups has videos; groups that exist but are empty do not
     * count.
     */
    public boolean hasSingleAssetGroup() {
        int count = 0;
        if (upcoming != null && upcoming.hasContent()) {
            count++;
        }
        if (onToday != null && onToday.hasContent()) {
            count++;
        }

        if (catchup != null && catchup.hasContent()) {
            count++;
        }
        return count == 1;
    }

    /**
     * Checks upcoming, then on today, then catch-up, and returns the first group with videos, even
     * when several have some. It logs and returns null when none has any.
     */
    public AssetGroup getSingleAssetsGroup() {
        if (upcoming != null && upcoming.hasContent()) {
            return upcoming;
        } else if (onToday != null && onToday.hasContent()) {
            return onToday;
        } else if (catchup != null && catchup.hasContent()) {
            return catchup;
        }
        Logger.debug(TAG, "No assets group!");
        return null;
    }

    /**
     * True if any group still has a non-empty pagination token, whether or not it has videos.
     */
    public boolean hasPaginationToken() {
        return (upcoming != null && upcoming.hasPaginationToken())
                || (onToday != null && onToday.hasPaginationToken())
                || (catchup != null && catchup.hasPaginationToken());
    }

    /**
     * Skips a null group, since any of the three may be absent.
     */
    private void configureAssets(AssetGroup group, String linearType, String title) {
        if (group != null) {
            group.setLinearType(linearType);
            group.setTitle(title);
        }
    }

    public void configureAssets(Resources res) {
        configureAssets(onToday, TYPE_ON_TODAY, res.getString(R.string.on_today));
        configureAssets(upcoming, TYPE_UPCOMING, res.getString(R.string.upcoming));
        configureAssets(catchup, TYPE_CATCHUP, res.getString(R.string.rewatch));
    }

    /**
     * The argument must not be null, since each of its getters is called unconditionally. A slot
     * that is null here takes the incoming group object as is. Otherwise the groups merge as
     * AssetGroup.merge does, so a null incoming group leaves that slot unchanged.
     */
    public void merge(LinearSchedule schedule) {
        if (onToday == null) {
            onToday = schedule.getOnToday();
        } else {
            onToday.merge(schedule.getOnToday());
        }

        if (upcoming == null) {
            upcoming = schedule.getUpcoming();
        } else {
            upcoming.merge(schedule.getUpcoming());
        }

        if (catchup == null) {
            catchup = schedule.getCatchup();
        } else {
            catchup.merge(schedule.getCatchup());
        }
    }

    /**
     * Uses a different order from getSingleAssetsGroup: on today, then catch-up, then upcoming. It
     * returns the first video of the first group with content, or null if none has any.
     */
    public AbsVideo getFirstVideo() {
        if (onToday != null && onToday.hasContent()) {
            return onToday.getVideos().get(0);
        } else if (catchup != null && catchup.hasContent()) {
            return catchup.getVideos().get(0);
        } else if (upcoming != null && upcoming.hasContent()) {
            return upcoming.getVideos().get(0);
        } else {
            return null;
        }
    }

    /**
     * Reads the three groups in the order writeToParcel writes them. Their videos come back null
     * because AssetGroup does not parcel them.
     */
    public static final Parcelable.Creator<LinearSchedule> CREATOR = new Parcelable.Creator<LinearSchedule>() {
        public LinearSchedule createFromParcel(Parcel src) {
            LinearSchedule item = new LinearSchedule();
            item.onToday = src.readParcelable(AssetGroup.class.getClassLoader());
            item.upcoming = src.readParcelable(AssetGroup.class.getClassLoader());
            item.catchup = src.readParcelable(AssetGroup.class.getClassLoader());
            return item;
        }

        public LinearSchedule[] newArray(int size) {
            return new LinearSchedule[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(onToday, flags);
        dest.writeParcelable(upcoming, flags);
        dest.writeParcelable(catchup, flags);
    }

}
