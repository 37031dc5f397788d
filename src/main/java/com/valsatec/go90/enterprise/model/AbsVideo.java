/*
 * Models a playable video that Gson deserializes and Android parcels, and works out its playback
 * state from that data. Each AbsVideo holds user-facing state (liked flag, stats, follow profile)
 * and runtime playback state (asset info, ads, prefetched playback data, ad ping data). The
 * metadata returned by the subclass supplies the air date, duration, channel, VOD block and
 * details. Most predicates are computed on demand from that metadata and
 * System.currentTimeMillis(), so answers such as live, in progress or upcoming change with the
 * clock and no flag is stored. The derived video type drives linearity, seekability, grants and
 * support checks, and the channel's catchup rules decide trick play.
 */
package com.valsatec.go90.enterprise.model;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.Preference;
import com.valsatec.go90.enterprise.util.PlaybackTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbsVideo extends Profile implements Parcelable {

    /**
     * Every unparcel through this creator builds a Video and fills it with readFromParcel, so the
     * object comes back as a Video whatever type is expected at the call site.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel parcel) {
            Video object = new Video();
            object.readFromParcel(parcel);
            return object;
        }

        @Override
        public Video[] newArray(int i) {
            return new Video[i];
        }
    };


    /**
     * Sorts videos by ascending air date; a missing air date counts as 0, so those videos sort
     * first. Both videos must have metadata. Example: air dates of 2000 and 1000 give a positive
     * result, which places the 1000 video first.
     */
    public static final Comparator<Profile> AIR_DATE_ORDER = new Comparator<Profile>() {
        @Override
        public int compare(Profile lhs, Profile rhs) {
            if (lhs instanceof AbsVideo && rhs instanceof AbsVideo) {
                AbsVideo lhsAsset = (AbsVideo)lhs;
                AbsVideo rhsAsset = (AbsVideo)rhs;

                return Long.compare(lhsAsset.getMetadata().getAirDateMillis(), rhsAsset.getMetadata().getAirDateMillis());
            } else if (lhs instanceof AbsVideo) {
                return 1;
            }

            if (rhs instanceof AbsVideo) {
                return -1;
            }

            return 0;
        }
    };

    /**
     * Both seekability flags are assigned only inside setAds. They keep their value until setAds
     * runs again, even if the clock moves a catchup rule out of effect, and they stay false before
     * the first call.
     */
    private boolean isContentSeekable = false;
    private boolean isAdContentSeekable = false;
    /**
     * Neither this field nor ads, the prefetch fields, adParams or pingData is written to the
     * parcel. After readFromParcel they are null, zero or false and must be set again at runtime.
     */
    private AssetInfo assetInfo;

    @SerializedName("stats")
    private AbsVideo.Stats stats;

    @SerializedName("like")
    private boolean isLiked;
    private UpLynkPlay.Ads ads;
    private UpLynkPlay preFetchedPlaybackData;
    /**
     * Holds an absolute expiry in epoch seconds; hasValidPrefetchedData converts it to
     * milliseconds and compares it with the current time, and 0 means unset.
     */
    private long preFetchedUrlExpirySeconds;
    /**
     * Plain flags for callers coordinating a prefetch with a play request; clearPrefetchedData
     * resets both together with the prefetched data.
     */
    private boolean prefetching;
    private boolean playRequested;

    @SerializedName("followProfile")
    private String followProfileId;
    private AdParams adParams;
    private AdPingData pingData;

    /**
     * Parcels by ordinal, so the order of these constants is part of the parcel format. Reordering
     * or inserting a constant changes what an int written earlier decodes to.
     */
    public enum Type implements Parcelable {
        CATCHUP("catchup"),
        LIVE("live"),
        UNKNOWN("unknown"),
        VOD("vod");

        private final String text;

        Type(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public static final Creator<Type> CREATOR = new Creator<Type>() {
            @Override
            public Type createFromParcel(Parcel source) {
                // An int outside 0..3 makes the array lookup throw ArrayIndexOutOfBoundsException.
                return values()[source.readInt()];
            }

            @Override
            public Type[] newArray(int size) {
                return new Type[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }
    }

    /**
     * Parcels level then system as two strings, and createFromParcel reads them back in that same
     * order; either may be null.
     */
    public static class Rating implements Parcelable {
        public static final Creator<Rating> CREATOR = new Creator<Rating>() {
            @Override
            public Rating createFromParcel(Parcel source) {
                Rating object = new Rating();
                object.ratingLevel = source.readString();
                object.ratingSystem = source.readString();
                return object;
            }

            @Override
            public Rating[] newArray(int size) {
                return new Rating[size];
            }
        };
        @SerializedName("vrl")
        private String ratingLevel;
        @SerializedName("vrs")
        private String ratingSystem;

        public String getRatingLevel() {
            return ratingLevel;
        }

        public String getRatingSystem() {
            return ratingSystem;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ratingLevel);
            dest.writeString(ratingSystem);
        }
    }

    /**
     * The three counts are parceled in declaration order. reshareCount has no setter, so only Gson
     * or the parcel creator assigns it.
     */
    public static class Stats implements Parcelable {
        @SerializedName("commentCount")
        private int commentCount;

        @SerializedName("likesCount")
        private int likesCount;

        @SerializedName("reshareCount")
        private int reshareCount;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getLikesCount() {
            return likesCount;
        }

        public void setLikesCount(int likesCount) {
            this.likesCount = likesCount;
        }

        public int getReshareCount() {
            return reshareCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Stats> CREATOR = new Creator<Stats>() {
            @Override
            public Stats createFromParcel(Parcel source) {
                Stats object = new Stats();
                object.commentCount = source.readInt();
                object.likesCount = source.readInt();
                object.reshareCount = source.readInt();
                return object;
            }

            @Override
            public Stats[] newArray(int size) {
                return new Stats[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(commentCount);
            dest.writeInt(likesCount);
            dest.writeInt(reshareCount);
        }
    }

    /**
     * Subclasses inherit this block; its parcel data follows Profile.Metadata's and must stay in
     * the exact order shared by readFromParcel and writeToParcel below.
     */
    public static abstract class Metadata extends Profile.Metadata implements Parcelable {

        @SerializedName("s")
        private Date airDate;

        @SerializedName("canClip")
        private boolean isClippable;

        @SerializedName("skipAds")
        private boolean isSkipAds;

        @SerializedName("channel")
        private Channel channel;

        @SerializedName("comments")
        private ArrayList<Comment> comments;

        @SerializedName("details")
        private Details details;

        @SerializedName("episode")
        private int episodeNumber;

        @SerializedName("episodeTitle")
        private String episodeTitle;

        @SerializedName("externalId")
        private String externalId;

        @SerializedName("airDate")
        private Date originalAirDate;

        @SerializedName("ratings")
        private ArrayList<Rating> ratings;

        @SerializedName("releaseYear")
        private int releaseYear;

        @SerializedName("season")
        private int seasonNumber;

        @SerializedName("title")
        private String title;

        @SerializedName("tid")
        private String titleId;

        @SerializedName("durationMillis")
        private long durationMilliseconds;

        /**
         * Set at runtime through setLiveStatus. When present it takes precedence over air date
         * plus duration for the end time.
         */
        private LiveStatus liveStatus;

        @SerializedName("vod")
        private Vod vod;

        @SerializedName("g")
        private int grants;

        public long getAirDateMillis() {
            // Returns 0 when there is no air date. Every time check in AbsVideo then treats the
            // video as having aired long ago, so it is never upcoming.
            return airDate != null ? airDate.getTime() : 0;
        }

        public long getEndDateMillis() {
            // Example with no live status: air 1,000,000 and duration 3,600,000 give 4,600,000.
            // With no air date the result is 0. With a live status its end time is used even when
            // the air date is missing.
            final long endMillis;

            // Prefer the live status end time, otherwise use the air date plus the duration
            if (liveStatus != null) {
                endMillis = liveStatus.getEndedEpochMillis();
            } else {
                final Date endDate = getAirDateEnd();
                endMillis = endDate != null ? endDate.getTime() : 0;
            }

            return endMillis;
        }

        public Date getAirDate() {
            return airDate;
        }

        private Date getAirDateEnd() {
            // Returns null without an air date; a zero duration gives an end equal to the air
            // date.
            return airDate == null ? null : new Date(airDate.getTime() + durationMilliseconds);
        }

        public Channel getChannel() {
            return channel;
        }

        public String getExternalId() {
            return externalId;
        }

        public ArrayList<Comment> getComments() {
            return comments;
        }

        public Details getDetails() {
            return details;
        }

        public void setDetails(Details details) {
            this.details = details;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        /**
         * Returns the episode title unchanged when it is empty or null, or when season or episode
         * is below 1. Otherwise the formatted season/episode resource goes first, then a space,
         * then the title; for example, season 2, episode 5 and "Pilot" give format(2, 5) + "
         * Pilot".
         */
        public String getExtendedEpisodeTitle(Resources resources) {
            String result;
            if (TextUtils.isEmpty(episodeTitle)) {
                result = episodeTitle;
            } else if (seasonNumber < 1 || episodeNumber < 1) {
                result = episodeTitle;
            } else {
                String seasonEpisode = resources.getString(R.string.season_episode_format, seasonNumber, episodeNumber);
                result = seasonEpisode + " " + episodeTitle;
            }
            return result;
        }

        public int getGrants() {
            return grants;
        }

        public long getDurationMilliseconds() {
            // A stored duration of 0 falls back to end minus air. Example: live status end
            // 4,600,000 and air 1,000,000 give 3,600,000. With no live status, end equals air, so
            // the result is 0 and hasDuration is false.
            return durationMilliseconds == 0 ? getEndDateMillis() - getAirDateMillis() : durationMilliseconds;
        }

        public Date getOriginalAirDate() {
            return originalAirDate;
        }

        public ArrayList<Rating> getRatings() {
            return ratings;
        }

        public int getReleaseYear() {
            return releaseYear;
        }

        public int getSeasonNumber() {
            return seasonNumber;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleId() {
            return titleId;
        }

        public Vod getVod() {
            return vod;
        }

        public LiveStatus getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(LiveStatus liveStatus) {
            this.liveStatus = liveStatus;
        }


        /**
         * channelInfo is never parceled, so after a round trip it is null until setChannelInfo is
         * called again. Until then isGeo, clip and cast checks that read it return false.
         */
        public static class Channel implements Parcelable {
            public static final Creator<Channel> CREATOR = new Creator<Channel>() {
                @Override
                public Channel createFromParcel(Parcel source) {
                    Channel object = new Channel();
                    // The field order isLive, catchup rules, lookup id, multicast info must mirror
                    // writeToParcel exactly; booleans travel as 0/1 ints.
                    object.isLive = source.readInt() != 0;
                    object.catchupRules = source.createTypedArrayList(CatchupRule.CREATOR);
                    object.channelLookupId = source.readString();
                    object.multicastInfo = source.readParcelable(MulticastInfo.class.getClassLoader());
                    return object;
                }

                @Override
                public Channel[] newArray(int size) {
                    return new Channel[size];
                }
            };
            @SerializedName("isLive")
            private boolean isLive;

            @SerializedName("c")
            private ArrayList<CatchupRule> catchupRules;

            @SerializedName("ci")
            private String channelLookupId;

            @SerializedName("mc")
            private MulticastInfo multicastInfo;

            private ChannelMap.Item channelInfo;

            public ChannelMap.Item getChannelInfo() {
                return channelInfo;
            }

            public void setChannelInfo(ChannelMap.Item value) {
                channelInfo = value;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public ArrayList<CatchupRule> getCatchupRules() {
                return catchupRules;
            }

            public String getChannelLookupId() {
                return channelLookupId;
            }

            public boolean isLive() {
                return isLive;
            }

            public boolean isGeo() {
                // Returns false while channel info is unset.
                return channelInfo != null && channelInfo.isGeo();
            }

            public MulticastInfo getChannelMulticastInfo() {
                return multicastInfo;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(isLive ? 1 : 0);
                dest.writeTypedList(catchupRules);
                dest.writeString(channelLookupId);
                dest.writeParcelable(multicastInfo, flags);
            }

            /**
             * Parcels the enabled flag and then the service id list; a null list is written as
             * null and read back as null.
             */
            public static class MulticastInfo implements Parcelable {
                public static final Creator<MulticastInfo> CREATOR = new Creator<MulticastInfo>() {
                    @Override
                    public MulticastInfo createFromParcel(Parcel source) {
                        MulticastInfo object = new MulticastInfo();
                        object.multicastEnabled = source.readInt() != 0;
                        object.multicastServiceIds = source.createTypedArrayList(MulticastServiceId.CREATOR);
                        return object;
                    }

                    @Override
                    public MulticastInfo[] newArray(int size) {
                        return new MulticastInfo[size];
                    }
                };

                @SerializedName("enabled")
                private boolean multicastEnabled;

                @SerializedName("si")
                private ArrayList<MulticastServiceId> multicastServiceIds;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(multicastEnabled ? 1 : 0);
                    dest.writeTypedList(multicastServiceIds);
                }

                public boolean isMulticastEnabled() {
                    return multicastEnabled;
                }

                public ArrayList<MulticastServiceId> getMulticastServiceIds() {
                    return multicastServiceIds;
                }
            }
        }

        /**
         * The parcel order isNew, placementId, completed, offset, contentEnd differs from the
         * declaration order. The creator and writeToParcel must change together.
         */
        public static class Details implements Parcelable {
            @SerializedName("completed")
            private boolean completed;

            /**
             * The resume point is stored in seconds; getTimeOffsetMillis converts it for players
             * that work in milliseconds.
             */
            @SerializedName("resumePoint")
            private int timeOffsetSeconds;

            @SerializedName("contentEndMs")
            private long contentEndMs;

            @SerializedName("isNew")
            private boolean isNew;

            @SerializedName("placementId")
            private String placementId;

            public static final Creator<Details> CREATOR = new Creator<Details>() {
                @Override
                public Details createFromParcel(Parcel source) {
                    Details object = new Details();
                    object.isNew = source.readInt() != 0;
                    object.placementId = source.readString();
                    object.completed = source.readInt() != 0;
                    object.timeOffsetSeconds = source.readInt();
                    object.contentEndMs = source.readLong();
                    return object;
                }

                @Override
                public Details[] newArray(int size) {
                    return new Details[size];
                }
            };

            public String getPlacementId() {
                return placementId;
            }

            public boolean isNew() {
                return isNew;
            }

            public boolean isCompleted() {
                return completed;
            }

            public void setCompleted(boolean completed) {
                this.completed = completed;
            }

            public int getTimeOffsetSeconds() { return timeOffsetSeconds; }
            /**
             * Example: 90 seconds gives 90,000. The int cast keeps the value exact only up to
             * 2,147,483 seconds.
             */
            public int getTimeOffsetMillis() { return (int)TimeUnit.SECONDS.toMillis(getTimeOffsetSeconds()); }
            public void setTimeOffsetSeconds(int timeOffsetSeconds) { this.timeOffsetSeconds = timeOffsetSeconds; }

            public long getContentEndMs() { return contentEndMs; }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(isNew ? 1 : 0);
                dest.writeString(placementId);
                dest.writeInt(completed ? 1 : 0);
                dest.writeInt(timeOffsetSeconds);
                dest.writeLong(contentEndMs);
            }
        }

        /**
         * Parcels canCast, isUplynk, commercial breakpoints, key id and stream URL in that order,
         * and the creator reads them back identically.
         */
        public static class Vod implements Parcelable {
            @SerializedName("canCast")
            private boolean canCast;

            @SerializedName("isUplynk")
            private boolean isUplynk;

            @SerializedName("comm")
            private ArrayList<CommercialBreakpoint> commercialBreakpoints;

            @SerializedName("akid")
            private String assetContentKeyId;

            @SerializedName("as")
            private String assetStreamUrl;

            public static final Creator<Vod> CREATOR = new Creator<Vod>() {
                @Override
                public Vod createFromParcel(Parcel source) {
                    Vod object = new Vod();
                    object.canCast = source.readInt() != 0;
                    object.isUplynk = source.readInt() != 0;
                    object.commercialBreakpoints = source.createTypedArrayList(CommercialBreakpoint.CREATOR);
                    object.assetContentKeyId = source.readString();
                    object.assetStreamUrl = source.readString();
                    return object;
                }

                @Override
                public Vod[] newArray(int size) {
                    return new Vod[size];
                }
            };

            public boolean canCast() {
                return canCast;
            }

            public ArrayList<CommercialBreakpoint> getCommercialBreakpoints() {
                return commercialBreakpoints;
            }

            public String getAssetContentKeyId() {
                return assetContentKeyId;
            }

            public String getAssetStreamUrl() {
                return assetStreamUrl;
            }

            public boolean isUplynk() {
                return isUplynk;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(canCast ? 1 : 0);
                dest.writeInt(isUplynk ? 1 : 0);
                dest.writeTypedList(commercialBreakpoints);
                dest.writeString(assetContentKeyId);
                dest.writeString(assetStreamUrl);
            }
        }

        @Override
        protected void readFromParcel(Parcel source) {
            // The superclass data is read first, so Profile.Metadata's layout must precede this
            // one in the stream.
            super.readFromParcel(source);
            this.comments = source.createTypedArrayList(Comment.CREATOR);
            this.ratings = source.createTypedArrayList(Rating.CREATOR);
            this.isClippable = source.readInt() != 0;
            this.isSkipAds = source.readInt() != 0;
            this.channel = source.readParcelable(Channel.class.getClassLoader());

            // A written 0 stands for a missing date. A date exactly at epoch 0 therefore comes
            // back as null.
            long date = source.readLong();
            if (date != 0) {
                this.airDate = new Date(date);
            }
            date = source.readLong();
            if (date != 0) {
                this.originalAirDate = new Date(date);
            }

            this.details = source.readParcelable(Details.class.getClassLoader());
            this.episodeNumber = source.readInt();
            this.grants = source.readInt();

            this.releaseYear = source.readInt();
            this.seasonNumber = source.readInt();
            this.durationMilliseconds = source.readLong();
            this.episodeTitle = source.readString();
            this.title = source.readString();
            this.titleId = source.readString();
            this.vod = source.readParcelable(Vod.class.getClassLoader());

            this.liveStatus = source.readParcelable(LiveStatus.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each write here has a matching read, in the same position, in readFromParcel; null
            // dates go out as 0.
            super.writeToParcel(dest, flags);
            dest.writeTypedList(comments);
            dest.writeTypedList(ratings);
            dest.writeInt(isClippable ? 1 : 0);
            dest.writeInt(isSkipAds ? 1 : 0);
            dest.writeParcelable(channel, flags);
            dest.writeLong(airDate == null ? 0 : airDate.getTime());
            dest.writeLong(originalAirDate == null ? 0 : originalAirDate.getTime());
            dest.writeParcelable(details, flags);
            dest.writeInt(episodeNumber);
            dest.writeInt(grants);
            dest.writeInt(releaseYear);
            dest.writeInt(seasonNumber);
            dest.writeLong(durationMilliseconds);
            dest.writeString(episodeTitle);
            dest.writeString(title);
            dest.writeString(titleId);
            dest.writeParcelable(vod, flags);
            dest.writeParcelable(liveStatus, flags);
        }

        public boolean hasComments() {
            return comments != null && !comments.isEmpty();
        }

        public boolean hasRatings() {
            return ratings != null && !ratings.isEmpty();
        }

        public boolean hasDuration() {
            // False when the derived duration is 0 or negative, including when there is no stored
            // duration and no live status.
            return getDurationMilliseconds() > 0;
        }

        public long getWatchNextTimeMs() {
            // Uses the content end when it is positive, otherwise the full duration; for example,
            // contentEnd 0 and duration 1,800,000 give 1,800,000. Details must be set, because
            // this getter does not create them.
            long result = getDetails().getContentEndMs();

            if (result <= 0) {
                result = getDurationMilliseconds();
            }

            return result;
        }

        public boolean hasPremiereDate() {
            // True if any one of the original air date, a positive release year or the air date is
            // present.
            return getOriginalAirDate() != null || getReleaseYear() > 0 || getAirDate() != null;
        }

        public boolean isLinearClippable() {
            // Linear content whose channel allows clipping
            return vod == null && channel != null && channel.channelInfo != null && channel.channelInfo.canClip();
        }

        public boolean isClippable() {
            return isClippable;
        }

        public boolean isSkipAds() {
            return isSkipAds;
        }
    }

    /**
     * Prefix and session id are fixed at construction. timeS and timeBeforeSeek are mutable and
     * start at 0, because the two-argument constructor passes 0.
     */
    public static class AdPingData {
        private final String prefix;
        private final String sessionId;
        private int timeS;
        private int timeBeforeSeek;

        public AdPingData(String prefix, String sessionId) {
            this(prefix, sessionId, 0);
        }

        public AdPingData(String prefix, String sessionId, int timeS) {
            this.prefix = prefix;
            this.sessionId = sessionId;
            this.timeS = timeS;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getSessionId() {
            return sessionId;
        }

        public int getTimeS() {
            return timeS;
        }

        public void setTimeS(int timeS) {
            this.timeS = timeS;
        }

        public int getTimeBeforeSeek() {
            return timeBeforeSeek;
        }

        public void setTimeBeforeSeek(int timeBeforeSeek) {
            this.timeBeforeSeek = timeBeforeSeek;
        }
    }

    @Override
    public abstract AbsVideo.Metadata getMetadata();

    public String getThumbNailForTime(int position) {
        // Returns null until setAssetInfo provides asset info.
        return assetInfo != null ? assetInfo.getThumbUrlForTime(position) : null;
    }

    public boolean hasStats() {
        return stats != null;
    }

    public void setAssetInfo(AssetInfo value) {
        assetInfo = value;
    }

    public AssetInfo getAssetInfo() {
        return assetInfo;
    }

    public AdParams getAdParams() {
        return adParams;
    }

    public void setAdParams(AdParams value) {
        adParams = value;
    }

    public PlaybackTracker createVideoData() {
        // Builds a new tracker on each call from the id and the current metadata.
        return new PlaybackTracker(getId(), getMetadata());
    }

    public UpLynkPlay getPreFetchedPlaybackData() {
        return preFetchedPlaybackData;
    }

    public void setPreFetchedPlaybackUrl(UpLynkPlay urlData) {
        this.preFetchedPlaybackData = urlData;
    }

    public long getPreFetchedUrlExpirySeconds() {
        return preFetchedUrlExpirySeconds;
    }

    public void setPreFetchedUrlExpirySeconds(long timeSeconds) {
        this.preFetchedUrlExpirySeconds = timeSeconds;
    }

    public boolean isPrefetching() {
        return prefetching;
    }

    public void setPrefetching(boolean prefetching) {
        this.prefetching = prefetching;
    }

    public boolean isPlayRequested() {
        return playRequested;
    }

    public void setPlayRequested(boolean playRequested) {
        this.playRequested = playRequested;
    }

    public boolean hasValidPrefetchedData() {
        // Valid only while the expiry, converted from seconds, is strictly later than now.
        // Example: expiry 100 s and now 99,000 ms give true, while now 100,000 ms gives false. An
        // unset expiry of 0 is never valid.
        long currentTimeMillis = System.currentTimeMillis();

        return preFetchedPlaybackData != null && TimeUnit.SECONDS.toMillis(getPreFetchedUrlExpirySeconds()) > currentTimeMillis;
    }

    public void clearPrefetchedData() {
        // Resets all four prefetch fields so that a later prefetch starts from a blank state.
        preFetchedPlaybackData = null;
        preFetchedUrlExpirySeconds = 0;
        prefetching = false;
        playRequested = false;
    }

    public boolean isInProgress() {
        // Both bounds are strict. Example: air 1,000 and end 5,000 give true at 3,000 and false at
        // 5,000. When the end is unknown (0), the result is always false.
        long currentTimeMillis = System.currentTimeMillis();

        AbsVideo.Metadata metadata = getMetadata();

        return metadata.getAirDateMillis() < currentTimeMillis && currentTimeMillis < metadata.getEndDateMillis();
    }

    public boolean requiresUplynkAdAdjustment() {
        // Ad adjustment applies exactly when the video is linear.
        return isLinear();
    }

    public boolean isLinear() {
        // getVideoType returns LIVE or CATCHUP whenever a channel exists, so every channel-based
        // video counts as linear, including upcoming or ended ones.
        boolean result;
        switch (getVideoType()) {
            case LIVE:
            case CATCHUP:
                result = true;
                break;

            case VOD:
            case UNKNOWN:
            default:
                result = false;
        }

        return result;
    }

    public boolean requiresLiveExperienceMode() {
        return isLiveInProgress();
    }

    public int getHeadOfLiveStreamMillis() {
        // Returns the time elapsed since the air date; for example, an air date 600,000 ms ago
        // gives 600,000. This needs an air date, and the int cast holds about 24.8 days.
        return (int)(System.currentTimeMillis() - getMetadata().getAirDateMillis());
    }

    public String getPlacementId() {
        // Returns null when the metadata or its details are missing, without creating details as
        // getDetails does.
        String result = null;

        AbsVideo.Metadata metadata = getMetadata();
        if (metadata != null) {
            Metadata.Details details = metadata.getDetails();
            if (details != null)
                result = details.getPlacementId();

        }
        return result;
    }

    public boolean isLive() {
        // Reads only the channel flag, with no time check; isLiveInProgress adds the time window.
        Metadata.Channel channel = getMetadata().getChannel();
        return channel != null && channel.isLive();
    }


    public boolean isLiveInProgress() {
        return isLive() && isInProgress();
    }

    public boolean isLiveReplay() {
        // True for any channel not flagged live; false when there is no channel.
        Metadata.Channel channel = getMetadata().getChannel();

        return channel != null && !channel.isLive();
    }

    public boolean isLiveReplayInProgress() {
        return isLiveReplay() && isInProgress();
    }

    public boolean isLiveReplayUpcoming() {
        // A strictly future air date is needed, so a missing air date (0) is never upcoming.
        long currentTimeMillis = System.currentTimeMillis();

        return getMetadata().getAirDateMillis() > currentTimeMillis && isLiveReplay();
    }

    public boolean isLiveUpcoming() {
        long currentTimeMillis = System.currentTimeMillis();

        return getMetadata().getAirDateMillis() > currentTimeMillis && isLive();
    }

    public boolean isNew() {
        Metadata.Details details = getMetadata().getDetails();

        return details != null && details.isNew();
    }

    public boolean isNewInProgress() {
        // New content counts as in progress only when the video is not live, which includes videos
        // without a channel.
        return isNew() && !isLive() && isInProgress();
    }

    public boolean isNewUpcoming() {
        // Unlike isNewInProgress, this requires a live channel as well as the new flag and a
        // future air date.
        long currentTimeMillis = System.currentTimeMillis();

        return getMetadata().getAirDateMillis() > currentTimeMillis && isNew() && isLive();
    }

    public UpLynkPlay.Ads getAds() {
        return ads;
    }

    public void setAds(UpLynkPlay.Ads ads) {
        // Both flags are derived from the argument and from the catchup rules, not from the ads
        // field. Passing null makes ad content non-seekable and leaves linear content seekable
        // only through live tricks or fast-forward without ads.
        setContentSeekable(ads);
        setAdContentSeekable(ads);
        this.ads = ads;
    }

    public boolean canCast() {
        // When a VOD block exists, its cast flag decides alone. Otherwise the channel info
        // decides, and missing channel info gives false.
        boolean result;
        Metadata.Vod vod = getMetadata().getVod();

        if (vod != null) {
            result = vod.canCast();
        } else {
            Metadata.Channel channel = getMetadata().getChannel();
            result = channel != null && channel.channelInfo != null && channel.channelInfo.canCast();
        }

        return result;
    }

    public List<CatchupRule> getCatchupRules() {
        // Returns the channel's own list, not a copy, or an immutable empty list; callers must not
        // add to the result.
        List<CatchupRule> result;

        if (getMetadata() != null && getMetadata().getChannel() != null && getMetadata().getChannel().getCatchupRules() != null)
            result = getMetadata().getChannel().getCatchupRules();
        else
            result = Collections.emptyList();

        return result;
    }

    public Type getVideoType() {
        // The channel wins over the VOD block. A channel video is LIVE only while its live flag is
        // set and it is within its air window; replays, upcoming events and ended events are
        // CATCHUP. Example: a live channel past its end time reports CATCHUP.
        Type result;

        if (getMetadata().getChannel() != null) {
            result = isLiveInProgress() ? Type.LIVE : Type.CATCHUP;
        } else if (getMetadata().getVod() != null) {
            result = Type.VOD;
        } else {
            result = Type.UNKNOWN;
        }

        return result;
    }

    public boolean isAdContentSeekable() {
        return isAdContentSeekable;
    }

    public boolean isContentSeekable() {
        return isContentSeekable;
    }

    public boolean hasPingData() {
        // Needs both ping data and a non-empty prefix.
        return pingData != null && !TextUtils.isEmpty(pingData.getPrefix());
    }

    public void createAdPingData(String prefix, String sessionId) {
        // Replaces any earlier ping data with a fresh one whose times are 0.
        pingData = new AdPingData(prefix, sessionId);
    }

    public AdPingData getPingData() {
        return pingData;
    }

    private void setAdContentSeekable(UpLynkPlay.Ads ads) {
        // Ad content is seekable only when ads exist and the rule in effect allows fast-forward
        // over ads.
        boolean hasAds = ads != null;

        CatchupRule rule = getCatchupRuleInEffect();
        isAdContentSeekable = hasAds && rule != null && rule.isFFAdsWithAds();
    }

    private void setContentSeekable(UpLynkPlay.Ads ads) {
        // Non-linear content is always seekable. Example for linear content: with live tricks off
        // and fast-forward-without-ads off but fast-forward-content-with-ads on, it is seekable
        // when ads are passed and not seekable when they are null. With no rule in effect it is
        // never seekable.
        boolean result = false;

        if (!isLinear()) {
            result = true;
        } else {
            boolean hasAds = ads != null;
            CatchupRule rule = getCatchupRuleInEffect();

            // Linear content is seekable when the rule in effect allows live tricks,
            // fast-forward without ads, or fast-forward of content with ads present
            if (rule != null) {
                if (rule.isLiveTrickEnabled() || rule.isFFEnabledWithoutAds() || hasAds && rule.isFFContentWithAds()) {
                    result = true;
                }
            }
        }

        isContentSeekable = result;
    }

    public CatchupRule getCatchupRuleInEffect() {
        // Picks the first rule in list order that is still in effect; returns null when the list
        // is empty or no rule applies.
        CatchupRule result = null;

        List<CatchupRule> catchupRules = getCatchupRules();
        for (CatchupRule it : catchupRules) {
            if (it.isStillInEffect()) {
                result = it;
                break;
            }
        }

        return result;
    }

    public boolean isExpired() {
        // Only live-channel videos expire: this requires no live tricks, a known end and a current
        // time past it. Example: end 5,000, now 6,000 and no rule give true, while a live-trick
        // rule gives false.
        long endMillis = getMetadata().getEndDateMillis();

        return isLive() && !isLiveTricksAllowed() && endMillis > 0 && System.currentTimeMillis() > endMillis;
    }

    public boolean isLiveTricksAllowed() {
        CatchupRule rule = getCatchupRuleInEffect();

        return rule != null && rule.isLiveTrickEnabled();
    }

    public boolean shouldPlayFromLivePoint() {
        return shouldPlayFromLivePoint(true);
    }

    public boolean shouldPlayFromLivePoint(boolean honorTrickPlay) {
        // Playback starts at the live point only while the video is airing. Example: a live event
        // in progress with live tricks allowed returns false when honorTrickPlay is true and true
        // when it is false.
        return (isLiveReplayInProgress() || isLiveInProgress()) && (!honorTrickPlay || !isLiveTricksAllowed());
    }

    public String getFollowProfileId() {
        return followProfileId;
    }

    public int getDurationMillis() {
        // For channels flagged to check live status that have a live status, returns its end minus
        // the air date; otherwise returns the metadata duration. Example: end 4,600,000 and air
        // 1,000,000 give 3,600,000. Null metadata gives 0.
        Metadata metadata = getMetadata();
        if (metadata == null) {
            return 0;
        }
        Metadata.Channel channel = metadata.getChannel();
        if (channel != null && channel.getChannelInfo() != null && channel.getChannelInfo().isCheckLive()) {
            final LiveStatus liveStatus = metadata.getLiveStatus();
            if (liveStatus != null) {
                return (int) (liveStatus.getEndedEpochMillis() - metadata.getAirDateMillis());
            }
        }

        return (int)metadata.getDurationMilliseconds();
    }

    public boolean isCompleted() {
        return getDetails().isCompleted();
    }

    public void setCompleted(boolean completed) {
        getDetails().setCompleted(completed);
    }

    public Metadata.Details getDetails() {
        // Creates and stores empty Details when missing, so isCompleted and setCompleted never see
        // null; calling this changes the metadata, which must itself be non-null.
        if (getMetadata().getDetails() == null)
            getMetadata().setDetails(new Metadata.Details());

        return getMetadata().getDetails();
    }

    public boolean isVideoClippable() {
        // A video is clippable when either
        // a) it is marked clippable
        // b) it is linear, linear-clippable and live tricks are allowed
        Metadata metadata = getMetadata();
        return metadata.isClippable() || (metadata.isLinearClippable() && isLiveTricksAllowed());
    }

    public boolean shouldCheckLiveStatus() {
        // True only when the channel info asks for live checks and the event is either airing live
        // or still upcoming.
        boolean liveStatusFeatureEnabled = false;
        Metadata.Channel channel = getMetadata().getChannel();

        if (channel != null && channel.getChannelInfo() != null && channel.getChannelInfo().isCheckLive()) {
            liveStatusFeatureEnabled = isLiveInProgress() || isLiveUpcoming();
        }

        return liveStatusFeatureEnabled;
    }

    public AbsVideo.Stats getStats() {
        return stats;
    }

    public void setStats(AbsVideo.Stats stats) {
        this.stats = stats;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean like) {
        this.isLiked = like;
    }

    public String getRailItemTitle() {
        // Example: episode 3 with episode title "Pilot" gives "3. Pilot"; episode 0 is treated as
        // a trailer, giving "Pilot"; with no episode title the series title is used.
        String result = null;

        Metadata metadata = getMetadata();
        if (metadata != null) {
            result = metadata.getEpisodeTitle();
            if (metadata.getEpisodeTitle() != null) {
                if (!isTrailer(metadata.episodeNumber)) {
                    result = metadata.episodeNumber + ". " + result;
                }
            } else {
                result = metadata.getTitle();
            }
        }
        return result;
    }

    private boolean isTrailer(int episodeNumber) {
        return episodeNumber == 0;
    }

    public String getRailItemSubtitle() {
        // When an episode title exists, the series title is shown as the subtitle beneath it.
        String result = null;

        Metadata metadata = getMetadata();
        if (metadata != null) {
            result = metadata.getEpisodeTitle() != null ? metadata.getTitle() : metadata.getEpisodeTitle();
        }

        return result;
    }

    public String getEpisodeDotTitle(Resources resources) {
        // Example: episode 0 and "Pilot" give "Pilot". Episode 4 is passed as "4" with the title,
        // possibly null, into the dot format. Both missing gives "".
        String result;

        String episode = getMetadata().getEpisodeNumber() > 0 ? String.valueOf(getMetadata().getEpisodeNumber()) : null;
        String title = getMetadata().getEpisodeTitle();

        if (TextUtils.isEmpty(episode) && TextUtils.isEmpty(title)) {
            result = "";
        } else if (TextUtils.isEmpty(episode)) {
            result = title;
        } else {
            result = resources.getString(R.string.concoct_episode_dot_x, episode, title);
        }
        return result;
    }

    public String getSeasonEpisodeAndTitle(Resources resources) {
        // Season or episode strings are empty when their numbers are 0 or below. If either is
        // missing, the series title is returned as is, which may be null, and formatting happens
        // only when both are present.
        String result;

        String season = getSeason(resources);
        String episode = getEpisode(resources);
        String title = getMetadata().getTitle();

        if (TextUtils.isEmpty(season) && TextUtils.isEmpty(episode) && TextUtils.isEmpty(title)) {
            result = "";
        } else if (TextUtils.isEmpty(season) || TextUtils.isEmpty(episode)) {
            result = title;
        } else {
            if (TextUtils.isEmpty(title)) {
                result = resources.getString(R.string.season_episode_strings_format, season, episode);
            } else {
                result = resources.getString(R.string.season_episode_episodetitle, season, episode, title);
            }
        }
        return result;
    }

    public String getSeasonEpisodeAndEpisodeTitle(Resources resources) {
        // Follows getSeasonEpisodeAndTitle step for step but uses the episode title in place of
        // the series title.
        String result;

        String season = getSeason(resources);
        String episode = getEpisode(resources);
        String episodeTitle = getMetadata().getEpisodeTitle();

        if (TextUtils.isEmpty(season) && TextUtils.isEmpty(episode) && TextUtils.isEmpty(episodeTitle)) {
            result = "";
        } else if (TextUtils.isEmpty(season) || TextUtils.isEmpty(episode)) {
            result = episodeTitle;
        } else {
            if (TextUtils.isEmpty(episodeTitle)) {
                result = resources.getString(R.string.season_episode_strings_format, season, episode);
            } else {
                result = resources.getString(R.string.season_episode_episodetitle, season, episode, episodeTitle);
            }
        }
        return result;
    }

    public boolean isTitle() {
        // A case-sensitive prefix test on the follow profile id; a null id gives false.
        return getFollowProfileId() != null && getFollowProfileId().startsWith("title");
    }

    @Override
    protected void readFromParcel(Parcel source) {
        // The superclass data comes first, then liked, stats and follow id; writeToParcel must
        // keep this order.
        super.readFromParcel(source);
        this.isLiked = source.readInt() != 0;
        this.stats = source.readParcelable(AbsVideo.Stats.class.getClassLoader());
        this.followProfileId = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(isLiked ? 1 : 0);
        dest.writeParcelable(stats, flags);
        dest.writeString(followProfileId);
    }

    public static String getLegacySettingsDebugKey() {
        return "b4618c98";
    }

    public static String getLegacySettingsReleaseKey() {
        return "81f0e7f5";
    }

    public String getSeason(Resources resources) {
        // Returns an empty string for season 0 or below, which the emptiness checks in the
        // combined title builders rely on.
        return getMetadata().getSeasonNumber() > 0 ? resources.getString(R.string.concoct_season, getMetadata().getSeasonNumber()) : "";
    }

    public String getEpisode(Resources resources) {
        return getMetadata().getEpisodeNumber() > 0 ? resources.getString(R.string.concoct_episode, getMetadata().getEpisodeNumber()) : "";
    }

    public boolean requiresGeo() {
        // True only when a channel exists and its channel info marks it geo.
        Metadata.Channel channel = getMetadata().getChannel();

        return channel != null && channel.isGeo();
    }

    public boolean hasGrants() {
        // VOD uses the metadata grants. Any other type uses the channel info's grants, so a video
        // with neither a channel nor channel info is not authorized.
        boolean isAuthorized = false;
        Metadata metadata = getMetadata();
        if (metadata != null) {
            if (getVideoType() == Type.VOD) {
                isAuthorized = metadata.getGrants() > 0;
            } else {
                Metadata.Channel channel = metadata.getChannel();
                if (channel != null) {
                    ChannelMap.Item channelInfo = channel.getChannelInfo();
                    if (channelInfo != null) {
                        isAuthorized = channelInfo.getGrants() > 0;
                    }
                }
            }
        }
        return isAuthorized;
    }

    public boolean isUnsupportedContent() {
        // Only VOD can be unsupported: it is unsupported when the stream is not Uplynk and the
        // video is not NFL content.
        boolean result = false;

        // Check for unsupported VOD-based content
        if (getVideoType() == Type.VOD) {
            Metadata.Vod vod = getMetadata().getVod();

            if (vod != null) {
                result = !vod.isUplynk() && !isNfl();
            }
        }

        return result;
    }

    public boolean isUserTooYoungForContent(Session session, Preference<GenericSettings> settingsPref) {
        // Adults are never blocked. Otherwise the stored settings decide from the ratings, so
        // settingsPref.get() must return a value.
        return !session.isAdult() && settingsPref.get().isPConBlocked(getMetadata().getRatings());
    }

    public boolean isNfl() {
        // Requires channel info flagged NFL and a non-empty external id.
        boolean result = false;

        Metadata.Channel channel = getMetadata().getChannel();
        if (channel != null) {
            ChannelMap.Item channelInfo = channel.getChannelInfo();
            result = channelInfo != null && channelInfo.isNFL() && !TextUtils.isEmpty(getMetadata().getExternalId()) ;
        }

        return result;
    }

    public boolean isPlayableInFuture() {
        // Only linear videos with a future air date qualify, whether the channel is live or a
        // replay.
        return isLinear() && (isLiveUpcoming() || isLiveReplayUpcoming());
    }

    public boolean isMulticastEnabled() {
        // False when there is no channel or no multicast info.
        boolean result = false;

        Metadata.Channel channel = getMetadata().getChannel();
        if (channel != null) {
            final Metadata.Channel.MulticastInfo multicastInfo = channel.getChannelMulticastInfo();
            if (multicastInfo != null) {
                result = multicastInfo.isMulticastEnabled();
            }
        }

        return result;
    }

    public ArrayList<MulticastServiceId> getMulticastServiceIds() {
        // Returns null when there is no channel, no multicast info or no list.
        ArrayList<MulticastServiceId> result = null;

        Metadata.Channel channel = getMetadata().getChannel();
        if (channel != null) {
            final Metadata.Channel.MulticastInfo multicastInfo = channel.getChannelMulticastInfo();
            if (multicastInfo != null) {
                result = multicastInfo.getMulticastServiceIds();
            }
        }

        return result;
    }

    public long getResumePointMillis() {
        // Reads details directly rather than through getDetails, so it creates nothing. It returns
        // 0 when details are missing or the video is completed; otherwise an offset of 90 seconds
        // gives 90,000.
        final Metadata.Details details = getMetadata().getDetails();
        return details != null && !details.isCompleted() ? details.getTimeOffsetMillis() : 0;
    }

}
