/*
 * Declares the content endpoints for Retrofit to implement. Each method only builds a Call that
 * the caller enqueues or executes, with the access token as the Authorization header on every call
 * except the menu override. Path values come from @Path parameters, and Retrofit leaves out any
 * @Query parameter passed as null. That is how a null season, type, offset, limit or token selects
 * the server's default. getLiveStatus and getMenuOverride take a @Url instead of a path: an
 * absolute URL replaces the server address, and a relative one resolves against it.
 */
package com.valsatec.go90.enterprise.networking;

import com.google.gson.annotations.SerializedName;
import com.valsatec.go90.enterprise.model.AssetList;
import com.valsatec.go90.enterprise.model.CastCrew;
import com.valsatec.go90.enterprise.model.CommentPost;
import com.valsatec.go90.enterprise.model.CommentPostResult;
import com.valsatec.go90.enterprise.model.CommentsResult;
import com.valsatec.go90.enterprise.model.CollectionsRequest;
import com.valsatec.go90.enterprise.model.CollectionsResponse;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.FlagProfileRequest;
import com.valsatec.go90.enterprise.model.FollowRequest;
import com.valsatec.go90.enterprise.model.LinearSchedule;
import com.valsatec.go90.enterprise.model.LiveSchedule;
import com.valsatec.go90.enterprise.model.LiveStatus;
import com.valsatec.go90.enterprise.model.LocationOverrides;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileGroups;
import com.valsatec.go90.enterprise.model.ProfileId;
import com.valsatec.go90.enterprise.model.ProfileIds;
import com.valsatec.go90.enterprise.model.Profiles;
import com.valsatec.go90.enterprise.model.RailList;
import com.valsatec.go90.enterprise.model.Season;
import com.valsatec.go90.enterprise.model.SeasonOverview;
import com.valsatec.go90.enterprise.model.TrendingSearches;
import com.valsatec.go90.enterprise.model.WatchNext;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The content calls of the backend: profiles and their assets, seasons, cast and related content,
 * rails, search, comments, schedules, the menu, follows and the location presets. Paths are
 * relative to the server address of ServerConfig; every call carries the access token as given by
 * Session.
 */
public interface ContentApi {

    /**
     * Reuses SessionApi's header name, so every interface sends the token under the same
     * "Authorization" header.
     */
    String AUTHORIZATION = SessionApi.AUTHORIZATION;

    /**
     * One GET per profile; getProfiles below fetches many ids in a single POST instead.
     */
    @GET("profiles/{pid}")
    Call<Profile> getProfile(@Header(AUTHORIZATION) String accessToken, @Path("pid") String pid);

    /**
     * Answers {"profiles": [...]} with the known profiles of the ids, in their order.
     */
    @POST("profiles")
    Call<Profiles> getProfiles(@Header(AUTHORIZATION) String accessToken, @Body ProfileIds ids);

    /**
     * The video of a series to start with: the one the viewer is in the middle of, the next after
     * the last one finished, or the first; for a linear series the program on air.
     */
    @GET("profiles/{pid}/default-video")
    Call<Profile> getDefaultVideo(@Header(AUTHORIZATION) String accessToken,
            @Path("pid") String seriesId);

    /**
     * The assets, cast and related lists of a profile all take its pid as the path segment.
     */
    @GET("profiles/{pid}/assets")
    Call<AssetList> getAssets(@Header(AUTHORIZATION) String accessToken, @Path("pid") String pid);

    @GET("profiles/{pid}/cast")
    Call<CastCrew> getCastCrew(@Header(AUTHORIZATION) String accessToken, @Path("pid") String pid);

    /**
     * Answers RelatedAssets, the Gson model defined at the end of this interface, rather than full
     * profiles.
     */
    @GET("profiles/{pid}/more-like-this")
    Call<RelatedAssets> getMoreLikeThis(@Header(AUTHORIZATION) String accessToken,
            @Path("pid") String pid);

    /**
     * The season numbers of a series and the episodes of one season (the first, or the one asked
     * for); with seriesLevelContent, the series' extras instead.
     */
    @GET("series/{seriesId}/overview")
    Call<SeasonOverview> getSeasonOverview(@Header(AUTHORIZATION) String accessToken,
            @Path("seriesId") String seriesId, @Query("season") Integer seasonNumber,
            @Query("context") String context, @Query("seriesLevelContent") boolean seriesLevelContent);

    /**
     * A page of a season's episodes; the token of the previous page names the season by itself.
     */
    @GET("series/{seriesId}/seasons/{seasonNumber}")
    Call<Season> getSeasonPage(@Header(AUTHORIZATION) String accessToken,
            @Path("seriesId") String seriesId, @Path("seasonNumber") int seasonNumber,
            @Query("paginationToken") String paginationToken);

    /**
     * A video's live status, "{videoId}.json" under the status host of the global settings (or
     * "live/" on the server when they name none).
     */
    @GET
    Call<LiveStatus> getLiveStatus(@Header(AUTHORIZATION) String accessToken, @Url String url);

    /**
     * One rail list per GET; getCollections below resolves many rails in a single POST.
     */
    @GET("railLists/{railListId}")
    Call<RailList> getRailList(@Header(AUTHORIZATION) String accessToken,
            @Path("railListId") String railListId);

    /**
     * Answers {"collections": [{"attrId", "col"}]} for the known rails of the ids, in their order.
     */
    @POST("collections")
    Call<CollectionsResponse> getCollections(@Header(AUTHORIZATION) String accessToken,
            @Body CollectionsRequest request);

    /**
     * Without type, every group with its first results; with type, a window of that group.
     */
    @GET("search")
    Call<ProfileGroups> search(@Header(AUTHORIZATION) String accessToken,
            @Query("q") String query, @Query("type") String type, @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * Takes no parameters beyond the token.
     */
    @GET("search/trending")
    Call<TrendingSearches> getTrendingSearches(@Header(AUTHORIZATION) String accessToken);

    /**
     * offset and limit are primitives, so both are always sent; for example offset 20 with limit
     * 10 asks for the third page of ten comments.
     */
    @GET("profiles/{pid}/comments")
    Call<CommentsResult> getComments(@Header(AUTHORIZATION) String accessToken,
            @Path("pid") String pid, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Answers a CommentPostResult rather than the thread, while deleteComment answers the thread's
     * first page.
     */
    @POST("profiles/{pid}/comments")
    Call<CommentPostResult> postComment(@Header(AUTHORIZATION) String accessToken,
            @Path("pid") String pid, @Body CommentPost post);

    /**
     * Answers the first page of the thread the comment was in.
     */
    @DELETE("comments/{commentPid}")
    Call<CommentsResult> deleteComment(@Header(AUTHORIZATION) String accessToken,
            @Path("commentPid") String commentPid);

    /**
     * A Void result: the HTTP status is the whole answer and any body is discarded.
     */
    @POST("flags")
    Call<Void> flag(@Header(AUTHORIZATION) String accessToken, @Body FlagProfileRequest request);

    /**
     * One series' schedule groups (onToday, upcoming, catchup); type and token page one group.
     */
    @GET("schedule/linear/{seriesId}")
    Call<LinearSchedule> getLinearSchedule(@Header(AUTHORIZATION) String accessToken,
            @Path("seriesId") String seriesId, @Query("type") String linearType,
            @Query("paginationToken") String paginationToken);

    /**
     * Live programs of every channel from the given time; a token continues a previous page.
     */
    @GET("schedule/live")
    Call<LiveSchedule> getLiveSchedule(@Header(AUTHORIZATION) String accessToken,
            @Query("time") long epochMillis, @Query("paginationToken") String paginationToken);

    /**
     * The menu of the caller; clearBadges below resets the badge counts it carries.
     */
    @GET("menu")
    Call<DynamicMenu> getMenu(@Header(AUTHORIZATION) String accessToken);

    /**
     * Void as well. A badge count kept on the device, such as a ClearableStore, is not changed by
     * this call and has to be cleared by the caller.
     */
    @DELETE("menu/badges")
    Call<Void> clearBadges(@Header(AUTHORIZATION) String accessToken);

    /**
     * A menu override's JSON, at the path part of MenuOverride.getUrl() on the server.
     */
    @GET
    Call<DynamicMenu> getMenuOverride(@Url String path);

    /**
     * Keyed by a video id under watch-next/ rather than a profile path.
     */
    @GET("watch-next/{videoId}")
    Call<WatchNext> getWatchNext(@Header(AUTHORIZATION) String accessToken,
            @Path("videoId") String videoId);

    /**
     * The location presets, with only the token as input.
     */
    @GET("locations")
    Call<LocationOverrides> getLocations(@Header(AUTHORIZATION) String accessToken);

    /**
     * The followed profiles as groups: shows and people.
     */
    @GET("user/follows")
    Call<ProfileGroups> getFollows(@Header(AUTHORIZATION) String accessToken);

    /**
     * follow and unfollow take the same FollowRequest body, so the request that followed a profile
     * can also undo it.
     */
    @POST("user/follows")
    Call<Void> follow(@Header(AUTHORIZATION) String accessToken, @Body FollowRequest request);

    @HTTP(method = "DELETE", path = "user/follows", hasBody = true)
    Call<Void> unfollow(@Header(AUTHORIZATION) String accessToken, @Body FollowRequest request);

    /**
     * Profiles related to one profile, with the attribution id of the recommendation.
     */
    class RelatedAssets {
        /**
         * Gson fills these private fields by reflection from the JSON keys "attrId" and "assets";
         * a key missing from the answer leaves its field null.
         */
        @SerializedName("attrId")
        private String attributionId;

        @SerializedName("assets")
        private ArrayList<ProfileId> assets;

        public String getAttributionId() {
            return attributionId;
        }

        /**
         * Null when the answer has no "assets" key, so callers check before iterating.
         */
        public ArrayList<ProfileId> getAssets() {
            return assets;
        }
    }
}
