/*
 * Declares the playback endpoints for Retrofit: pre-play data, playing a VOD or linear asset at
 * the address pre-play names, resume points, and clip and share short URLs. The play calls take
 * that address as an @Url, so it replaces the server address for that request. A 404 from
 * getResumePoint arrives as an unsuccessful Response, not a transport failure. With TaskCallback
 * it becomes a DataFetchException carrying 404. ResumePoint is the Gson model of a stored resume
 * point.
 */
package com.valsatec.go90.enterprise.networking;

import com.valsatec.go90.enterprise.model.SetResumePointRequest;
import com.valsatec.go90.enterprise.model.ShortUrlForFullAssetRequest;
import com.valsatec.go90.enterprise.model.ShortUrlResponse;
import com.valsatec.go90.enterprise.model.UpLynkPlay;
import com.valsatec.go90.enterprise.model.UpLynkPrePlay;
import com.valsatec.go90.enterprise.model.UpLynkPrePlayLinearRequest;
import com.valsatec.go90.enterprise.model.UpLynkPrePlayVodRequest;
import com.valsatec.go90.enterprise.model.VideoClipRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The playback calls of the backend, all with the session's access token. Playing an asset takes
 * two steps: the pre-play call names the play address of the asset (valid until its "exp"
 * parameter) and the query parameters for it; the play call there, with the pre-play request
 * body, answers the stream URL and the ad breaks stitched into the stream.
 */
public interface PlaybackApi {

    /**
     * maxBitrate caps the quality of the stream in kbit/s; null asks for no cap.
     */
    @GET("playback/preplay/{assetId}")
    Call<UpLynkPrePlay> getPrePlay(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Path("assetId") String assetId, @Query("maxBitrate") Integer maxBitrateKbps);

    /**
     * prePlayUrl is the absolute address from getPrePlay, so this request leaves the ServerConfig
     * server; the VOD body type differs from the linear one below.
     */
    @POST
    Call<UpLynkPlay> playVod(@Url String prePlayUrl, @Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body UpLynkPrePlayVodRequest request);

    @POST
    Call<UpLynkPlay> playLinear(@Url String prePlayUrl, @Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body UpLynkPrePlayLinearRequest request);

    /**
     * Where the viewer stopped watching the asset; 404 when never.
     */
    @GET("playback/resume/{assetId}")
    Call<ResumePoint> getResumePoint(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Path("assetId") String assetId);

    /**
     * The request's time is in seconds of content; a time at the end of durationMillis marks the
     * asset as watched.
     */
    @PUT("playback/resume/{assetId}")
    Call<Void> setResumePoint(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Path("assetId") String assetId, @Body SetResumePointRequest request);

    /**
     * Answers the same ShortUrlResponse type as shareAsset below.
     */
    @POST("playback/clips")
    Call<ShortUrlResponse> createClip(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body VideoClipRequest request);

    @POST("playback/share")
    Call<ShortUrlResponse> shareAsset(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body ShortUrlForFullAssetRequest request);

    /**
     * A stored resume point.
     */
    class ResumePoint {
        private String pid;
        private long time;
        /**
         * Milliseconds, while time is in seconds. For time 90 and durationMillis 120000, the
         * viewer is at 90000 of 120000 ms, three quarters through.
         */
        private long durationMillis;
        private boolean completed;

        /**
         * Seconds of content.
         */
        public long getTime() {
            return time;
        }

        public long getDurationMillis() {
            return durationMillis;
        }

        public boolean isCompleted() {
            return completed;
        }
    }
}
