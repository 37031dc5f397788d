/*
 * Each account call is built the same way. A TaskCallback subclass completes its taskSource in
 * onSuccess, and may turn an error response into a specific exception in toException or a
 * transport failure in onTransportFailure. send is given a Runnable that enqueues the Retrofit
 * call with that callback, and its Task is what the method returns. The userData field is the only
 * state shared between calls: update sets it before the request, and deleteAccount clears it on
 * success. Error bodies go through readErrorBody and then parse with Gson. uploadProfileImage
 * first reads the image bytes on a background thread and only then sends its request.
 */
package com.valsatec.go90.enterprise.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.valsatec.go90.enterprise.model.ChangePasswordRequest;
import com.valsatec.go90.enterprise.model.ChangePasswordResult;
import com.valsatec.go90.enterprise.model.DeviceInfoRequest;
import com.valsatec.go90.enterprise.model.ResetPasswordRequest;
import com.valsatec.go90.enterprise.model.ResetPasswordResult;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.model.UserUpdateResult;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.networking.TaskCallback;
import com.valsatec.go90.enterprise.networking.UserApi;
import com.valsatec.go90.enterprise.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Continuation;
import bolts.Task;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The signed-in user's account on the server: profile, settings data, password and push token.
 * Calls carry the session's access token, read when each request is sent.
 */
@Singleton
public class UserDataRepository {

    /**
     * Tag for the log lines written when a save fails or an error body cannot be read.
     */
    private static final String TAG = UserDataRepository.class.getSimpleName();

    /**
     * The type of an upload whose URI names none, such as the crop output file.
     */
    private static final String DEFAULT_IMAGE_TYPE = "image/jpeg";

    private final UserApi userApi;
    private final Gson gson;
    private final Provider<Session> session;
    /**
     * Opens the upload's input stream and looks up its MIME type.
     */
    private final ContentResolver contentResolver;

    /**
     * The user data last saved or sent through this repository.
     */
    private volatile UserData userData;

    @Inject
    public UserDataRepository(Retrofit retrofit, Gson gson, Provider<Session> session, Context context) {
        this.userApi = retrofit.create(UserApi.class);
        this.gson = gson;
        this.session = session;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns what update last set, not the server's copy: null until the first update and after a
     * successful deleteAccount.
     */
    public UserData get() {
        return userData;
    }

    public Task<UserInfoResult> getUserInfo() {
        // The callback passes the body through unchanged; error responses and transport failures
        // are left to TaskCallback's own handling.
        final TaskCallback<UserInfoResult, UserInfoResult> callback =
                new TaskCallback<UserInfoResult, UserInfoResult>() {
            @Override protected void onSuccess(UserInfoResult result) {
                taskSource.trySetResult(result);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                userApi.getUserInfo(accessToken()).enqueue(callback);
            }
        });
    }

    /**
     * Sends the user's settings data to the server.
     */
    public Task<Void> update(final UserData data) {
        // Set before the request goes out and not restored on failure, so get() may return data
        // the server never received.
        userData = data;
        final TaskCallback<Void, Void> callback = new TaskCallback<Void, Void>() {
            @Override protected void onSuccess(Void body) {
                taskSource.trySetResult(null);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                userApi.updateUserData(accessToken(), data).enqueue(callback);
            }
        });
    }

    /**
     * Like update, for callers that do not wait for the outcome; a failure is only logged.
     */
    public Task<Void> save(final UserData data) {
        // continueWith turns a failure into success with null, so the returned task never faults
        // because of the request.
        return update(data).continueWith(new Continuation<Void, Void>() {
            @Override public Void then(Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    Logger.warn(TAG, "Could not save user data", task.getError());
                }
                return null;
            }
        });
    }

    /**
     * Changes the profile fields that are set in userInfo. The password is never sent this way.
     * A taken user name fails with a UserUpdateException carrying the server's alternatives; a
     * taken email with code 409 and no result.
     */
    public Task<UserUpdateResult> updateUser(UserInfo userInfo) {
        // The copy keeps the caller's UserInfo unchanged when its password is cleared on the next
        // line.
        final UserInfo body = new UserInfo(userInfo);
        body.setPassword(null);
        final TaskCallback<UserUpdateResult, UserUpdateResult> callback =
                new TaskCallback<UserUpdateResult, UserUpdateResult>() {
            @Override protected void onSuccess(UserUpdateResult result) {
                taskSource.trySetResult(result);
            }

            @Override protected Exception toException(Response<UserUpdateResult> response) {
                UserUpdateResult result = parse(readErrorBody(response), UserUpdateResult.class);
                // Only a body that lists alternative user names yields a result. E.g. a 409 for a
                // taken email parses without userNames, so the exception carries null.
                if (result != null && result.getUserNames() == null) {
                    result = null;
                }
                return new UserUpdateException("User update failed: HTTP " + response.code(),
                        response.code(), result);
            }

            @Override protected Exception onTransportFailure(Throwable t) {
                // A transport failure also becomes a UserUpdateException, wrapping the cause, so
                // both kinds of failure surface as the same type.
                return new UserUpdateException(t);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                userApi.updateUser(accessToken(), body).enqueue(callback);
            }
        });
    }

    /**
     * A rejected change fails with a ChangePasswordException holding the server's reason.
     */
    public Task<ChangePasswordResult> changePassword(String currentPassword, String newPassword) {
        final ChangePasswordRequest request = new ChangePasswordRequest(currentPassword, newPassword);
        final TaskCallback<ChangePasswordResult, ChangePasswordResult> callback =
                new TaskCallback<ChangePasswordResult, ChangePasswordResult>() {
            @Override protected void onSuccess(ChangePasswordResult result) {
                taskSource.trySetResult(result);
            }

            @Override protected Exception toException(Response<ChangePasswordResult> response) {
                ChangePasswordResult result = parse(readErrorBody(response), ChangePasswordResult.class);
                // Uses the server's error text when the body parses and has one; otherwise the
                // message reads e.g. "Password change failed: HTTP 400".
                String message = result != null && result.getError() != null
                        ? result.getError() : "Password change failed: HTTP " + response.code();
                return new ChangePasswordException(message, response.code(), result);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                userApi.changePassword(accessToken(), request).enqueue(callback);
            }
        });
    }

    /**
     * Deletes the signed-in account on the server. A refusal fails with a UserDeleteException
     * carrying the status code, a transport error with one wrapping the cause. The caller ends the
     * session afterwards.
     */
    public Task<Void> deleteAccount() {
        final TaskCallback<Void, Void> callback = new TaskCallback<Void, Void>() {
            @Override protected void onSuccess(Void body) {
                // Cleared only once the server confirms, so a refused deletion keeps the saved
                // data.
                userData = null;
                taskSource.trySetResult(null);
            }

            @Override protected Exception toException(Response<Void> response) {
                return new UserDeleteException("Account deletion failed: HTTP " + response.code(),
                        response.code());
            }

            @Override protected Exception onTransportFailure(Throwable t) {
                return new UserDeleteException(t);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                userApi.deleteAccount(accessToken()).enqueue(callback);
            }
        });
    }

    /**
     * Sends the image at uri (a file or content URI) as the user's profile picture. The file is
     * read off the main thread; an unreadable one fails the task with the IOException.
     */
    public Task<Void> uploadProfileImage(final Uri uri) {
        // Task.callInBackground runs read on the Bolts background executor. If read throws,
        // onSuccessTask skips the upload and the returned task faults with that IOException.
        return Task.callInBackground(new Callable<byte[]>() {
            @Override public byte[] call() throws IOException {
                return read(uri);
            }
        }).onSuccessTask(new Continuation<byte[], Task<Void>>() {
            @Override public Task<Void> then(Task<byte[]> task) {
                // When the resolver reports no type, DEFAULT_IMAGE_TYPE is used.
                String type = contentResolver.getType(uri);
                final RequestBody image = RequestBody.create(
                        MediaType.parse(type != null ? type : DEFAULT_IMAGE_TYPE), task.getResult());
                final TaskCallback<Void, Void> callback = new TaskCallback<Void, Void>() {
                    @Override protected void onSuccess(Void body) {
                        taskSource.trySetResult(null);
                    }
                };
                return callback.send(new Runnable() {
                    @Override public void run() {
                        userApi.uploadProfileImage(accessToken(), image).enqueue(callback);
                    }
                });
            }
        });
    }

    /**
     * Needs no session: sent with the client's Basic header. An obsolete app fails with
     * AppExpiredException, a refusal with ResetPasswordException, a transport error with
     * DataFetchException.
     */
    public Task<Void> resetPassword(final ResetPasswordRequest request) {
        final TaskCallback<ResetPasswordResult, Void> callback =
                new TaskCallback<ResetPasswordResult, Void>() {
            @Override protected void onSuccess(ResetPasswordResult result) {
                taskSource.trySetResult(null);
            }

            @Override protected Exception toException(Response<ResetPasswordResult> response) {
                String body = readErrorBody(response);
                // The raw body is tested for both markers before any parsing. A 401 whose body
                // holds both "appState" and "obsolete" always becomes AppExpiredException; any
                // other 401 falls through to ResetPasswordException.
                if (response.code() == 401 && body != null && body.contains("appState")
                        && body.contains("obsolete")) {
                    return new AppExpiredException();
                }
                ResetPasswordResult result = parse(body, ResetPasswordResult.class);
                String message = result != null && result.getError() != null
                        ? result.getError() : "Password reset failed: HTTP " + response.code();
                return new ResetPasswordException(message, response.code());
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                // Sent with the session's auth header instead of accessToken().
                userApi.resetPassword(session.get().getAuthHeader(), request).enqueue(callback);
            }
        });
    }

    /**
     * Registers the device's push token (and verified phone number) with the server.
     */
    public Task<Void> sendDeviceInfo(final DeviceInfoRequest request) {
        final TaskCallback<Void, Void> callback = new TaskCallback<Void, Void>() {
            @Override protected void onSuccess(Void body) {
                taskSource.trySetResult(null);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                userApi.sendDeviceInfo(accessToken(), request).enqueue(callback);
            }
        });
    }

    private String accessToken() {
        // session.get() runs on every call, so the session current at send time supplies the
        // token.
        return session.get().getAccessToken();
    }

    private byte[] read(Uri uri) throws IOException {
        // openInputStream can return null; that case becomes an IOException, so the caller sees a
        // single failure type.
        InputStream in = contentResolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1; the finally block closes the stream
            // even when a read throws.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String readErrorBody(Response<?> response) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            // string() consumes the body, so each error body is read once here and the text is
            // passed on to parse and the other checks.
            return body.string();
        } catch (IOException e) {
            Logger.warn(TAG, "Could not read error body", e);
            return null;
        }
    }

    /**
     * Null when the body is absent or not the expected JSON.
     */
    private <T> T parse(String body, Class<T> type) {
        if (body == null) {
            return null;
        }
        try {
            return gson.fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
