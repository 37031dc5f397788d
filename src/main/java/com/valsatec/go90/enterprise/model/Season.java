/*
 * Represents one season of episodes parsed by Gson that can grow page by page. merge appends a
 * later page's episodes and takes over its pagination token, and hasPaginationToken tells whether
 * another page is expected. Episode pairs a pid with an AbsVideo, which can be set through
 * setVideo, and getVideos collects the videos that are present. A static helper reorders a list of
 * seasons to match a SeasonOverview, and getRailTitle picks a label from the season number. Season
 * and Episode are both Parcelable, and each reads its fields back in the order it wrote them.
 */
package com.valsatec.go90.enterprise.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class Season implements Parcelable {
    public static class Episode implements Parcelable {
        private String pid;

        private AbsVideo video;

        public String getPid() {
            return pid;
        }

        public void setVideo(AbsVideo aVideo) {
            video = aVideo;
        }

        public AbsVideo getVideo() {
            return video;
        }

        @Override
        public String toString() {
            return getPid();
        }

        // Parcelable methods
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pid);
            // The video is parcelled along with its concrete class name, so an AbsVideo subclass
            // is read back as its own type.
            dest.writeParcelable(video, flags);
        }

        public static final Parcelable.Creator<Episode> CREATOR =
                new Parcelable.Creator<Episode>() {
                    public Episode createFromParcel(Parcel in) {
                        Episode episode = new Episode();
                        episode.pid = in.readString();
                        episode.video = in.readParcelable(AbsVideo.class.getClassLoader());
                        return episode;
                    }

                    public Episode[] newArray(int size) {
                        return new Episode[size];
                    }
                };
    }

    @SerializedName(value = "episodes")
    private ArrayList<Episode> episodes;

    @SerializedName(value = "seasonNumber")
    private int seasonNumber;

    @SerializedName(value = "paginationToken")
    private String paginationToken;

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    public String getPaginationToken() {
        return paginationToken;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    /**
     * Returns null, not an empty list, when there are no episodes. Otherwise it skips episodes
     * without a video, so three episodes with one missing video give two entries.
     */
    public ArrayList<AbsVideo> getVideos() {
        if (!hasEpisodes()) {
            return null;
        }

        ArrayList<Episode> episodes = getEpisodes();
        ArrayList<AbsVideo> videos = new ArrayList<AbsVideo>(episodes.size());

        for (Season.Episode episode : episodes) {
            AbsVideo video = episode.getVideo();
            if (video != null) {
                videos.add(video);
            }
        }

        return videos;
    }

    public String getRailTitle(Resources resources) {
        // A season number of zero or below has no numbered title and falls back to the episodes
        // string; for season 3, season_number is formatted with 3.
        if (seasonNumber > 0) {
            return resources.getString(R.string.season_number, seasonNumber);
        } else {
            return resources.getString(R.string.episodes);
        }
    }

    public boolean hasEpisodes() {
        return episodes != null && !episodes.isEmpty();
    }

    public boolean hasPaginationToken() {
        return !TextUtils.isEmpty(paginationToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(episodes);
        dest.writeInt(seasonNumber);
        dest.writeString(paginationToken);
    }

    public static final Parcelable.Creator<Season> CREATOR = new Parcelable.Creator<Season>() {
        public Season createFromParcel(Parcel in) {
            Season season = new Season();
            season.episodes = in.createTypedArrayList(Episode.CREATOR);
            season.seasonNumber = in.readInt();
            season.paginationToken = in.readString();
            return season;
        }

        public Season[] newArray(int size) {
            return new Season[size];
        }
    };

    /**
     * Reorders seasons in place to follow the overview's order. Seasons whose number the overview
     * does not list are dropped, and a number listed twice adds its season twice. For overview 2,
     * 1 and seasons 1, 2, 3 the list becomes 2, 1.
     */
    public static void sortSeasonsAccordingToSeasonOverview(List<Season> seasons, SeasonOverview seasonOverview) {
        List<SeasonOverview.SeasonNumber> seasonNumbers = seasonOverview.getSeasons();
        List<Season> newlySortedSeasons = new ArrayList<>(seasons.size());
        for (SeasonOverview.SeasonNumber seasonNumber : seasonNumbers) {
            for (Season season : seasons) {
                if (seasonNumber.get() == season.getSeasonNumber()) {
                    newlySortedSeasons.add(season);
                }
            }
        }
        // The result is built in a separate list because the loop still reads seasons; clearing
        // and refilling keeps the caller's list object.
        seasons.clear();
        seasons.addAll(newlySortedSeasons);
    }

    // Appends the other season's episodes and takes over its pagination token.
    public void merge(Season another) {
        if (another.hasEpisodes()) {
            if (episodes == null) {
                // Adopts the other season's list object itself, not a copy, so later appends here
                // also change that season's list.
                episodes = another.getEpisodes();
            } else {
                episodes.addAll(another.getEpisodes());
            }
        }

        if (another.hasPaginationToken()) {
            paginationToken = another.getPaginationToken();
        } else {
            // A page without a token clears this one, so after the last page hasPaginationToken
            // returns false.
            paginationToken = null;
        }
    }
}
