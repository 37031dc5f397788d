/*
 * Resolves the NFL game for a video and fetches its ad parameters, then reports the outcome
 * through an NflCallback. requestAdParams chains Bolts tasks. The geo lookup supplies the
 * affiliate for the video's external id, the game is fetched and stored in gameStore, and the ad
 * parameters are requested on the background executor. A last continueWith step runs on the UI
 * thread even when an earlier step failed, and calls the listener with either the game URL or an
 * error.
 */
package com.valsatec.go90.enterprise.video;

import android.text.TextUtils;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.data.AdParamsService;
import com.valsatec.go90.enterprise.data.nfl.GameApi;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.AdParams;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.model.UserData;
import com.valsatec.go90.enterprise.model.nfl.Game;
import com.valsatec.go90.enterprise.model.nfl.Geo;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.io.IOException;

import javax.inject.Inject;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

public class NflApiHandler {

    private final NflCallback listener;
    @Inject
    ObjectPreference<UserData> userDataStore;
    @Inject
    ObjectPreference<GlobalSettings> settingsStore;
    @Inject
    GameApi gameService;
    @Inject
    AdParamsService adService;
    @Inject
    ObjectPreference<Game> gameStore;
    @Inject
    Session session;

    /**
     * Injects the fields before the callback is kept, so requestAdParams can run right after
     * construction.
     */
    public NflApiHandler(NflCallback callback) {
        Go90Application.getInstance().getComponent().inject(this);
        listener = callback;
    }

    public void requestAdParams(final AbsVideo video) {
        final String externalId = video.getMetadata().getExternalId();
        // These holders pass values from earlier steps to later ones. Each stays null if its step
        // never ran, which is how the final step tells a missing game from a game error.
        final Capture<String> affiliateSource = new Capture<>();
        final Capture<Game> gameSource = new Capture<>();
        gameService.getGeo()
                .onSuccessTask(new Continuation<Geo, Task<Game>>() {
                    // Records the affiliate from the geo result, which may be null or empty, then
                    // starts the game fetch that feeds the next step.
                    public Task<Game> lookupAffiliate(Task<Geo> task) throws Exception {
                        String affiliate = task.getResult().getAffiliateForGame(externalId);
                        affiliateSource.set(affiliate);
                        return gameService.getGame(externalId);
                    }

                    @Override
                    public Task<Game> then(Task<Geo> task) throws Exception {
                        return lookupAffiliate(task);
                    }
                }).onSuccessTask(new Continuation<Game, Task<AdParams>>() {
            @Override
            public Task<AdParams> then(Task<Game> task) throws Exception {
                return attachAdParams(task);
            }

            // Runs only if the game fetch succeeded. It stamps the external id onto the game
            // before persisting and capturing it, then requests ad params built from the video's
            // data.
            public Task<AdParams> attachAdParams(Task<Game> task) throws Exception {
                Game game = task.getResult();

                game.setGameId(video.getMetadata().getExternalId());
                gameStore.set(game);
                gameSource.set(game);
                return adService.getAdParams(video.createVideoData());
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AdParams, Void>() {
            @Override
            public Void then(Task<AdParams> task) throws Exception {
                return finishRequest(task);
            }

            // A game-level error wins over everything else. Success needs non-null params and a
            // task that is not faulted. Any other outcome reports the task's error with the game's
            // error code, or 0 when the chain stopped before a game was captured, such as a failed
            // geo lookup.
            public Void finishRequest(Task<AdParams> task) throws Exception {
                AdParams params = task.getResult();
                Game game = gameSource.get();

                if (game != null && game.getError() != null) {
                    listener.onError(new NflException(game.getError().getMessage()), game.getErrorCode(), "nflError");
                } else if (params != null && !task.isFaulted()) {
                    String affiliate = affiliateSource.get();
                    if (!TextUtils.isEmpty(affiliate)) {
                        params.setValue("affiliate", affiliate);
                    }
                    video.setAdParams(params);
                    // Non-null here, because params can only exist after attachAdParams captured
                    // the game.
                    Game resolvedGame = gameSource.get();
                    listener.onGameUrl(resolvedGame.getUrl());
                } else {
                    listener.onError(task.getError(), game != null ? game.getErrorCode() : 0, "nflError");
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Both listener methods are called on the UI thread, and this class passes nflError as
     * analytics every time.
     */
    public interface NflCallback {
        void onError(Exception exc, int errorCode, String analytics);

        void onGameUrl(String gameUrl);
    }

    public class NflException extends IOException {
        public NflException(String message) {
            super(message);
        }
    }
}
