/*
 * Decides a Status for the one video set on it and pushes that decision to every registered
 * OverlayVisibilityListener. The status is built from the video's own flags, the server settings,
 * the session and the NFL registration. A player screen sets the video, then attaches its
 * Activity, and asks canPlay before starting. attach runs checkPermissions, which evaluates,
 * reports through refreshOverlay, asks for a pause when an allowed video stops being allowed, and
 * settles any play that canPlay remembered. status and playWanted are shared between these calls:
 * setVideo and release reset both, and nothing is reported until the next checkPermissions or
 * refreshOverlay.
 */
package com.valsatec.go90.enterprise.video;

import android.app.Activity;
import android.app.Application;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.GenericSettings;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.networking.NflRegistrationManager;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decides whether the current video may play here and now, and tells the player screen what to
 * show when it may not. A video is refused when it expired, is not supported, is not in the
 * viewer's grants (when the server asks for grants to be checked), is rated for adults and the
 * viewer is not one, or needs the viewer's location while the session holds no geo token. The
 * NFL games also need the device to be registered when the server asks for registration. These
 * two are the refusals the viewer can lift (turn location on, register); a play asked for
 * meanwhile goes ahead once checkPermissions finds the video allowed.
 */
@Singleton
public class PlayPermissionGate {

    private static final String TAG = PlayPermissionGate.class.getSimpleName();

    /**
     * Told what the screen shows for the current video.
     */
    public interface OverlayVisibilityListener {

        /**
         * The video is refused for good: the player is hidden and a blocked image shown.
         */
        void onBlocked();

        /**
         * Called by refreshOverlay for every status that is not blocked, NO_VIDEO,
         * LOCATION_REQUIRED and REGISTRATION_REQUIRED included, before any prompt for those
         * statuses.
         */
        void onUnblocked();

        void onBlockedShown();

        void onBlockedHidden();

        /**
         * A refusal the viewer can act on, or another message in place of the video.
         */
        void onMessageShown(String title, String message);

        /**
         * Called only from showDisabledMessage, always right after onMessageShown with the same
         * title and message, so a listener gets both for a location refusal.
         */
        void onDisabledMessage(String title, String message);

        /**
         * checkPermissions or refreshOverlay finished reporting.
         */
        void onStatusChanged();

        /**
         * A play that was asked for while the video was refused may now go ahead (true), or was
         * refused for good (false).
         */
        void onPermissionResult(boolean shouldPlay);

        /**
         * The video lost its permission while it may be playing.
         */
        void onPauseRequested();

        /**
         * The video needs the device to be registered first.
         */
        void onRegistrationRequired();
    }

    /**
     * Outcome of evaluate. blocked marks the refusals the viewer cannot lift: refreshOverlay turns
     * them into onBlocked plus a not-playable message, and they settle a waiting play as refused.
     * NO_VIDEO is not blocked, so an empty gate shows the player unblocked while canPlay still
     * returns false.
     */
    enum Status {
        NO_VIDEO(false),
        ALLOWED(false),
        LOCATION_REQUIRED(false),
        REGISTRATION_REQUIRED(false),
        EXPIRED(true),
        UNSUPPORTED(true),
        NOT_AUTHORIZED(true),
        AGE_RESTRICTED(true);

        final boolean blocked;

        Status(boolean blocked) {
            this.blocked = blocked;
        }
    }

    private final Application application;
    private final Session session;
    private final ObjectPreference<GlobalSettings> globalSettings;
    private final ObjectPreference<GenericSettings> genericSettings;
    private final NflRegistrationManager nflRegistration;
    private final WeakListeners<OverlayVisibilityListener> listeners = new WeakListeners<>();

    private AbsVideo video;
    /**
     * Only used to tell whether a screen is in front; release keeps the video while one is.
     */
    private Activity activity;
    /**
     * Last result of evaluate; isPlaybackAllowed, canPlay and refreshOverlay read this cached
     * value, so it stays as it is until checkPermissions runs again.
     */
    private Status status = Status.NO_VIDEO;
    /**
     * Set by canPlay when a play was refused. It stays set through the liftable refusals and is
     * cleared once checkPermissions reaches ALLOWED or a blocked status, or when the video changes
     * or is released.
     */
    private boolean playWanted;

    @Inject
    public PlayPermissionGate(Application application, Session session,
            ObjectPreference<GlobalSettings> globalSettings,
            ObjectPreference<GenericSettings> genericSettings, NflRegistrationManager nflRegistration) {
        this.application = application;
        this.session = session;
        this.globalSettings = globalSettings;
        this.genericSettings = genericSettings;
        this.nflRegistration = nflRegistration;
    }

    /**
     * Registering a listener does not report the current status to it; it first hears the next
     * checkPermissions or refreshOverlay.
     */
    public void addOverlayListeners(OverlayVisibilityListener... listeners) {
        for (OverlayVisibilityListener listener : listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * The video to decide on; null for none. Nothing is reported until checkPermissions.
     */
    public void setVideo(AbsVideo video) {
        // Compared by reference: setting the same instance again keeps the status and any waiting
        // play, while an equal but different instance resets them.
        if (this.video != video) {
            this.video = video;
            status = Status.NO_VIDEO;
            playWanted = false;
        }
    }

    /**
     * The screen in front; permissions are checked again, since they may have changed while it
     * was away (location turned on in the system settings).
     */
    public void attach(Activity activity) {
        this.activity = activity;
        checkPermissions();
    }

    public void detach(Activity activity) {
        // Only the attached screen clears itself, so a detach from an older screen that arrives
        // after a newer attach leaves the newer one in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /**
     * A player screen is gone. Its listeners drop out with it; its video is forgotten unless
     * another screen is in front by now.
     */
    public void release() {
        // While a screen is still attached, status and playWanted are kept along with the video,
        // so that screen's waiting play can still be settled.
        if (activity == null) {
            video = null;
            status = Status.NO_VIDEO;
            playWanted = false;
        }
    }

    /**
     * Decides on the current video and reports the result to the listeners.
     */
    public void checkPermissions() {
        // previous lets the method find the edge from ALLOWED to a refusal, and log only real
        // changes.
        Status previous = status;
        status = evaluate();
        if (status != previous) {
            Logger.info(TAG, "Playback of " + (video == null ? "no video" : video.getId()) + ": " + status);
        }
        // Listeners hear the new state first, so the pause request and permission result below
        // arrive after the overlay already matches the status.
        refreshOverlay();
        // Only the edge from ALLOWED asks for a pause. For example, ALLOWED then LOCATION_REQUIRED
        // pauses once, and a following check that again gives LOCATION_REQUIRED does not.
        if (previous == Status.ALLOWED && status != Status.ALLOWED) {
            for (OverlayVisibilityListener listener : listeners.snapshot()) {
                listener.onPauseRequested();
            }
        }
        // LOCATION_REQUIRED and REGISTRATION_REQUIRED match neither branch, so the wish to play
        // survives until the viewer lifts the refusal and a later check allows the video.
        if (playWanted && status == Status.ALLOWED) {
            playWanted = false;
            notifyPermissionResult(true);
        } else if (playWanted && status.blocked) {
            playWanted = false;
            notifyPermissionResult(false);
        }
    }

    public boolean isPlaybackAllowed() {
        return status == Status.ALLOWED;
    }

    /**
     * Whether a play may start now; a refused play is remembered, and goes ahead when a later
     * check allows the video.
     */
    public boolean canPlay() {
        if (isPlaybackAllowed()) {
            return true;
        }
        // Without a video there is nothing to wait for, so false is returned without marking a
        // play.
        if (video != null) {
            playWanted = true;
        }
        return false;
    }

    public boolean isCastAllowed() {
        GlobalSettings settings = globalSettings.get();
        // isPlaybackAllowed is tested first, and ALLOWED is only reached with a video set, so
        // video.canCast is never called on a null video. Missing global settings do not forbid
        // casting; only settings with Chromecast off do.
        return isPlaybackAllowed() && video.canCast() && (settings == null || settings.isChromecastEnabled());
    }

    /**
     * Shows a message in place of the video, e.g. why a game cannot be played.
     */
    public void showDisabledMessage(String title, String message) {
        // Each listener gets onMessageShown and then onDisabledMessage before the next listener is
        // told.
        for (OverlayVisibilityListener listener : listeners.snapshot()) {
            listener.onMessageShown(title, message);
            listener.onDisabledMessage(title, message);
        }
    }

    /**
     * The first matching check wins, so the order decides which reason is reported. An expired
     * video that also needs location reports EXPIRED, refused for good, not LOCATION_REQUIRED. The
     * liftable refusals come last, so they only show once nothing permanent applies.
     */
    private Status evaluate() {
        if (video == null) {
            return Status.NO_VIDEO;
        }
        if (video.isExpired()) {
            return Status.EXPIRED;
        }
        if (video.isUnsupportedContent()) {
            return Status.UNSUPPORTED;
        }
        // Without global settings both the grant check and the NFL registration check are skipped.
        GlobalSettings settings = globalSettings.get();
        if (settings != null && settings.checkPlayGrants() && !video.hasGrants()) {
            return Status.NOT_AUTHORIZED;
        }
        if (isAgeRestricted()) {
            return Status.AGE_RESTRICTED;
        }
        // The location need is met only by the session's geo authorization.
        if (video.requiresGeo() && !session.isGeoAuthorized()) {
            return Status.LOCATION_REQUIRED;
        }
        if (video.isNfl() && settings != null && settings.enableNFLRegistration() && !nflRegistration.isRegistered()) {
            return Status.REGISTRATION_REQUIRED;
        }
        return Status.ALLOWED;
    }

    /**
     * A viewer under eighteen and a rating that the generic settings mark as adult.
     */
    private boolean isAgeRestricted() {
        // Missing generic settings mean no age check at all.
        return genericSettings.get() != null && video.isUserTooYoungForContent(session, genericSettings);
    }

    /**
     * Reports the current decision again without deciding anew.
     */
    public void refreshOverlay() {
        // A blocked status gets onBlocked here, and its not-playable message below. Any other
        // status gets onUnblocked, then the prompt for a liftable refusal.
        if (status.blocked) {
            for (OverlayVisibilityListener listener : listeners.snapshot()) {
                listener.onBlocked();
            }
        } else {
            for (OverlayVisibilityListener listener : listeners.snapshot()) {
                listener.onUnblocked();
            }
            if (status == Status.LOCATION_REQUIRED) {
                // The location prompt goes through showDisabledMessage, so listeners get
                // onMessageShown and onDisabledMessage as for any disabled message.
                showDisabledMessage(application.getString(R.string.enable_location_short),
                        application.getString(R.string.location_disabled));
            } else if (status == Status.REGISTRATION_REQUIRED) {
                for (OverlayVisibilityListener listener : listeners.snapshot()) {
                    listener.onRegistrationRequired();
                }
            }
        }
        // Blocked statuses add a message titled as not playable, with the reason from messageOf,
        // after onBlocked.
        if (status.blocked) {
            String message = application.getString(messageOf(status));
            for (OverlayVisibilityListener listener : listeners.snapshot()) {
                listener.onMessageShown(application.getString(R.string.video_not_playable), message);
            }
        }
        // onStatusChanged comes last for every status, after all other callbacks of this refresh.
        for (OverlayVisibilityListener listener : listeners.snapshot()) {
            listener.onStatusChanged();
        }
    }

    /**
     * Only called for blocked statuses; UNSUPPORTED and anything unlisted share the unsupported
     * text.
     */
    private static int messageOf(Status status) {
        switch (status) {
            case EXPIRED:
                return R.string.no_longer_available;
            case NOT_AUTHORIZED:
                return R.string.video_not_authorized_message;
            case AGE_RESTRICTED:
                return R.string.video_age_restricted_message;
            case UNSUPPORTED:
            default:
                return R.string.video_unsupported_message;
        }
    }

    /**
     * Called at most once per remembered play, after refreshOverlay and any pause request.
     */
    private void notifyPermissionResult(boolean shouldPlay) {
        for (OverlayVisibilityListener listener : listeners.snapshot()) {
            listener.onPermissionResult(shouldPlay);
        }
    }
}
