/*
 * Declares, for Retrofit, the calls that set up and describe a session. Each method only builds a
 * Call, and the caller supplies the header value: the Basic header before a session exists, or the
 * access token after. checkPresence takes a full @Url, so it can reach a host other than the
 * server address.
 */
package com.valsatec.go90.enterprise.networking;

import com.valsatec.go90.enterprise.model.AuthenticationRequest;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.BootupRequest;
import com.valsatec.go90.enterprise.model.BootupResult;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.GeoAccessRequest;
import com.valsatec.go90.enterprise.model.GeoAccessResponse;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.ResendEmailRequest;
import com.valsatec.go90.enterprise.model.SignUpInfo;
import com.valsatec.go90.enterprise.model.SignUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The session calls of the backend. Paths are relative to the server address of ServerConfig.
 * Calls made before a session exists carry the client's Basic header (Session.getAuthHeader());
 * the others carry the access token as given by Session.
 */
public interface SessionApi {

    /**
     * The header name every API interface in the package uses, for the Basic header and the access
     * token alike.
     */
    String AUTHORIZATION = "Authorization";

    @POST("auth")
    Call<AuthenticationResult> authenticate(@Header(AUTHORIZATION) String authHeader,
            @Body AuthenticationRequest request);

    @POST("bootup")
    Call<BootupResult> bootup(@Header(AUTHORIZATION) String authHeader,
            @Body BootupRequest request);

    @POST("auth/signup")
    Call<SignUpResponse> signUp(@Header(AUTHORIZATION) String authHeader, @Body SignUpInfo info);

    @POST("auth/resend-email")
    Call<Void> resendEmail(@Header(AUTHORIZATION) String authHeader,
            @Body ResendEmailRequest request);

    /**
     * Takes the access token, so it needs an authenticated session.
     */
    @POST("geo")
    Call<GeoAccessResponse> requestGeoAccess(@Header(AUTHORIZATION) String accessToken,
            @Body GeoAccessRequest request);

    /**
     * Retrofit leaves a null uxFilter out of the query string.
     */
    @GET("settings/generic")
    Call<GenericSettings> getGenericSettings(@Header(AUTHORIZATION) String accessToken,
            @Query("uxFilter") String uxFilter);

    /**
     * Its parameter is the pre-session header, like authenticate and bootup, so the global
     * settings can be read before any sign-in.
     */
    @GET("settings/global")
    Call<GlobalSettings> getGlobalSettings(@Header(AUTHORIZATION) String authHeader);

    /**
     * The in-US check named by the global settings; a 2xx answer means the viewer is in the US.
     */
    @GET
    Call<Void> checkPresence(@Url String url, @Header(AUTHORIZATION) String accessToken);
}
