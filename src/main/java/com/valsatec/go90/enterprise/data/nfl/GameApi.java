/*
 * Fetches NFL data using the caller's current access token: the user's market and a single game.
 * Each call wraps a Retrofit request in a TaskCallback and returns that callback's task. The
 * Runnable given to send enqueues the request with the callback, and the callback's onSuccess
 * completes the task. For games, an error response is first checked for a readable refusal before
 * the callback's usual handling runs.
 */
package com.valsatec.go90.enterprise.data.nfl;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.valsatec.go90.enterprise.model.nfl.Game;
import com.valsatec.go90.enterprise.model.nfl.Geo;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.networking.SessionApi;
import com.valsatec.go90.enterprise.networking.TaskCallback;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import bolts.Task;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * NFL games: the caller's market (which affiliate carries which game) and a game's stream.
 */
@Singleton
public class GameApi {

    /**
     * Retrofit declarations; every request carries the token in the header named by
     * SessionApi.AUTHORIZATION.
     */
    public interface Service {
        @GET("nfl/geo")
        Call<Geo> getGeo(@Header(SessionApi.AUTHORIZATION) String accessToken);

        @GET("nfl/games/{gameId}")
        Call<Game> getGame(@Header(SessionApi.AUTHORIZATION) String accessToken,
                @Path("gameId") String gameId);
    }

    private final Service service;
    private final Gson gson;
    private final Provider<Session> session;

    @Inject
    public GameApi(Retrofit retrofit, Gson gson, Provider<Session> session) {
        this.service = retrofit.create(Service.class);
        this.gson = gson;
        this.session = session;
    }

    public Task<Geo> getGeo() {
        final TaskCallback<Geo, Geo> callback = new TaskCallback<Geo, Geo>() {
            @Override protected void onSuccess(Geo geo) {
                taskSource.trySetResult(geo);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                // The token is read from the Session provider when the runnable runs, not when
                // getGeo is called.
                service.getGeo(session.get().getAccessToken()).enqueue(callback);
            }
        });
    }

    /**
     * A game the server refuses with a game body (errorCode and errors) still resolves, so the
     * caller can report the server's reason; other failures end in DataFetchException. The
     * time the request took is recorded on the game.
     */
    public Task<Game> getGame(final String gameId) {
        // Taken before the request is queued; elapsedRealtime does not jump when the wall clock is
        // changed. Example: start at 5000 ms and body handled at 5420 ms gives a recorded time of
        // 420 ms. A refusal passes through the same onSuccess, so it is timed too.
        final long startedAt = SystemClock.elapsedRealtime();
        final TaskCallback<Game, Game> callback = new TaskCallback<Game, Game>() {
            @Override protected void onSuccess(Game game) {
                game.setTimeTookToFetchPrePlay(SystemClock.elapsedRealtime() - startedAt);
                taskSource.trySetResult(game);
            }

            @Override protected void handleResponse(Response<Game> response) {
                // Successful responses skip this check and go straight to the inherited handling.
                if (!response.isSuccessful()) {
                    Game refused = readRefusal(response.errorBody());
                    if (refused != null) {
                        onSuccess(refused);
                        return;
                    }
                }
                super.handleResponse(response);
            }
        };
        return callback.send(new Runnable() {
            @Override public void run() {
                service.getGame(session.get().getAccessToken(), gameId).enqueue(callback);
            }
        });
    }

    /**
     * Returns a game only when the error body parses into one whose getError is set. An absent
     * body, a stream that cannot be read, bad JSON, or a body with no error all give null.
     */
    private Game readRefusal(ResponseBody body) {
        if (body == null) {
            return null;
        }
        try {
            Game game = gson.fromJson(body.string(), Game.class);
            return game != null && game.getError() != null ? game : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
