/*
 * Declares, for Retrofit, the calls that read and change the signed-in user's account, plus the
 * password reset that works without a session. Each returns a Call that the caller runs; Void
 * results carry only the HTTP status.
 */
package com.valsatec.go90.enterprise.networking;

import com.valsatec.go90.enterprise.model.ChangePasswordRequest;
import com.valsatec.go90.enterprise.model.ChangePasswordResult;
import com.valsatec.go90.enterprise.model.DeviceInfoRequest;
import com.valsatec.go90.enterprise.model.ResetPasswordRequest;
import com.valsatec.go90.enterprise.model.ResetPasswordResult;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.model.UserUpdateResult;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * The account calls of the backend. All but the password reset, which needs no session, carry the
 * access token the way SessionApi does.
 */
public interface UserApi {

    /**
     * GET and PUT on user/profile read and replace the same account data, answered as
     * UserInfoResult and UserUpdateResult.
     */
    @GET("user/profile")
    Call<UserInfoResult> getUserInfo(@Header(SessionApi.AUTHORIZATION) String accessToken);

    @PUT("user/profile")
    Call<UserUpdateResult> updateUser(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body UserInfo userInfo);

    /**
     * Deletes the signed-in account with its profile; the session's tokens stop working.
     */
    @DELETE("user/profile")
    Call<Void> deleteAccount(@Header(SessionApi.AUTHORIZATION) String accessToken);

    /**
     * The body is the image file itself, typed by its media type (image/jpeg, image/png).
     */
    @PUT("user/profile/image")
    Call<Void> uploadProfileImage(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body RequestBody image);

    /**
     * A POST with its own result type, unlike the Void updates below, whose answer is the status
     * alone.
     */
    @POST("user/password")
    Call<ChangePasswordResult> changePassword(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body ChangePasswordRequest request);

    @PUT("user/data")
    Call<Void> updateUserData(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body UserData userData);

    /**
     * Device info travels as a PUT to user/device with a Void result, so a 2xx status is the only
     * confirmation.
     */
    @PUT("user/device")
    Call<Void> sendDeviceInfo(@Header(SessionApi.AUTHORIZATION) String accessToken,
            @Body DeviceInfoRequest request);

    /**
     * Takes the pre-session header, like SessionApi's authentication calls, since a password reset
     * needs no session.
     */
    @POST("auth/password-reset")
    Call<ResetPasswordResult> resetPassword(@Header(SessionApi.AUTHORIZATION) String authHeader,
            @Body ResetPasswordRequest request);
}
