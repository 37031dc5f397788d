/*
 * Describes a series' seasons as parsed by Gson: the list of season numbers, whether the content
 * sits at series level, and one loaded Season in content. The parent Profile and seriesId have
 * setters. Together with the parsed fields they are parcelled in a fixed order that CREATOR
 * mirrors. The season numbers can drive Season.sortSeasonsAccordingToSeasonOverview, and
 * getExtraSeriesContentRailTitle chooses between the extras and videos strings.
 */
package com.valsatec.go90.enterprise.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.R;

import java.util.ArrayList;

public class SeasonOverview implements Parcelable {
    /**
     * Wraps one season number read from a seasonNumber key; toString gives the bare number.
     */
    public static class SeasonNumber implements Parcelable {
        @SerializedName(value = "seasonNumber")
        private int seasonNumber;

        public int get() {
            return seasonNumber;
        }

        @Override
        public String toString() {
            return String.valueOf(seasonNumber);
        }

        // Parcelable methods
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(seasonNumber);
        }

        public static final Parcelable.Creator<SeasonNumber> CREATOR =
                new Parcelable.Creator<SeasonNumber>() {
                    public SeasonNumber createFromParcel(Parcel in) {
                        SeasonNumber seasonNumber = new SeasonNumber();
                        seasonNumber.seasonNumber = in.readInt();
                        return seasonNumber;
                    }

                    public SeasonNumber[] newArray(int size) {
                        return new SeasonNumber[size];
                    }
                };
    }

    @SerializedName(value = "seasons")
    private ArrayList<SeasonNumber> seasons;

    @SerializedName(value = "seriesLevelContent")
    private boolean seriesLevelContent;

    @SerializedName(value = "content")
    private Season content;

    private Profile parent;

    private String seriesId;

    public Season getContent() {
        return content;
    }

    /**
     * Returns the string resource for the rail title: Extras when seasons exist for series-level
     * content or when the first season number is non-zero, otherwise Videos.
     */
    public int getExtraSeriesContentRailTitle() {
        // For series-level content, any non-empty list gives extras, so seasons 0 gives extras.
        // Otherwise only the first number is checked, so seasons 0 gives videos and seasons 3, 4
        // gives extras. A null or empty list gives videos either way.
        return isSeriesLevelContent() ? seasons != null && !seasons.isEmpty() ? R.string.extras : R.string.videos :
                seasons != null && !seasons.isEmpty() && seasons.get(0).get() != 0 ? R.string.extras : R.string.videos;
    }

    public ArrayList<SeasonNumber> getSeasons() {
        return seasons;
    }

    public boolean isSeriesLevelContent() {
        return seriesLevelContent;
    }

    public Profile getParent() {
        return parent;
    }

    public void setParent(Profile aParent) {
        parent = aParent;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String aSeriesId) {
        seriesId = aSeriesId;
    }

    public boolean isEmpty() {
        // Looks only at the loaded season's episodes; the season numbers in seasons are not
        // consulted.
        return getContent() == null || getContent().getEpisodes() == null || getContent().getEpisodes().isEmpty();
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(seasons);
        // The boolean travels as an int, 1 or 0, and any non-zero value reads back as true.
        dest.writeInt(seriesLevelContent ? 1 : 0);
        dest.writeParcelable(content, flags);
        // The parent goes through Profile's static helper rather than writeParcelable, so the read
        // side must call Profile.createFromParcel at the same position.
        Profile.writeToParcel(parent, dest, flags);
        dest.writeString(seriesId);
    }

    public static final Parcelable.Creator<SeasonOverview> CREATOR =
            new Parcelable.Creator<SeasonOverview>() {
                public SeasonOverview createFromParcel(Parcel in) {
                    SeasonOverview seasonOverview = new SeasonOverview();
                    seasonOverview.seasons = in.createTypedArrayList(SeasonNumber.CREATOR);
                    seasonOverview.seriesLevelContent = in.readInt() != 0;
                    seasonOverview.content = in.readParcelable(Season.class.getClassLoader());
                    seasonOverview.parent = Profile.createFromParcel(in);
                    seasonOverview.seriesId = in.readString();
                    return seasonOverview;
                }

                public SeasonOverview[] newArray(int size) {
                    return new SeasonOverview[size];
                }
            };
}
