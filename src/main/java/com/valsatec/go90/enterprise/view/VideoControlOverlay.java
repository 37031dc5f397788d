/*
 * Turns taps on the video overlay and its buttons into calls on a replaceable
 * MediaControlListener, and shows the pause button once the attached player is ready. Every button
 * handler runs only while actionPending is false, and stores the listener's boolean result back
 * into it, so a true result blocks all further button taps until syncState, showFinishedState or
 * clearActionPending resets it. Visibility changes and animations of the overlay are reported to
 * the same listener. onFinishInflate must have run, injecting playbackController and binding
 * pauseButton, before the click handlers can reach them.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.playback.DefaultMediaControls;
import com.valsatec.go90.enterprise.listener.PlaybackStateAdapter;
import com.valsatec.go90.enterprise.util.AdUtils;
import com.valsatec.go90.enterprise.util.UserUpdateCallback;
import com.valsatec.go90.enterprise.video.PlaybackController;
import com.valsatec.go90.enterprise.video.player.MediaControlListener;
import com.valsatec.go90.enterprise.video.player.MediaPlayerFactory;
import com.valsatec.go90.enterprise.video.player.MediaPlayerListener;
import com.valsatec.go90.enterprise.video.player.Player;
import com.valsatec.go90.enterprise.video.player.PlayerAttachable;

import javax.inject.Inject;

public class VideoControlOverlay extends BaseOverlayView implements View.OnClickListener, PlayerAttachable {
    /**
     * Filled by the generated binding with a plain lookup, so it stays null when the layout has no
     * pause view, which is why setPauseButtonVisible checks it.
     */
    @BindView(R.id.vgVideoPause)
    View pauseButton;
    /**
     * Set by injection in onFinishInflate, so it stays null in the layout editor, where that step
     * is skipped.
     */
    @Inject
    PlaybackController playbackController;

    /**
     * Shared lock for all six button handlers; while true, every button tap is ignored.
     */
    private boolean actionPending;
    /**
     * Starts as DefaultMediaControls, so taps work before setMediaControlListener supplies another
     * listener.
     */
    private MediaControlListener mediaControls = new DefaultMediaControls();

    /**
     * Routes the prepared event into stateListener.onReady, so a player that becomes ready after
     * attachment shows the pause button through the same path as the ready case.
     */
    private final MediaPlayerListener playerListener = new MediaPlayerListener() {
        @Override
        public void onPlayerPrepared(Player player) {
            stateListener.onReady();
        }
    };
    /**
     * Hides the pause button while the source player is not ready and shows it when it is.
     */
    private final UserUpdateCallback.ReadyStateListener stateListener = new PlaybackStateAdapter() {
        @Override
        public void onNotReady(Player source) {
            setPauseButtonVisible(false);
        }

        @Override
        public void onReady() {
            setPauseButtonVisible(true);
        }
    };

    public VideoControlOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoControlOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener is told before super applies the change, so during the callback the view
        // still has its old visibility.
        if (visibility == VISIBLE)
            mediaControls.onOverlayShown();
        else
            mediaControls.onOverlayHidden();

        super.setVisibility(visibility);
    }

    @Override
    public void startAnimation(Animation animation) {
        // Read before super.startAnimation, so it reflects visibility before the animation: true
        // when the overlay is currently hidden.
        boolean showPlay = !isOverlayVisible();

        mediaControls.onOverlayAnimation(showPlay);

        super.startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor has no application component to inject from, so setup stops here and
        // the fields stay unset.
        if (isInEditMode())
            return;

        Go90Application.getInstance().getComponent().inject(this);

        ButterKnife.bind(this);

        // Taps on the overlay body reach onClick; the buttons get their own listeners from the
        // binding.
        setOnClickListener(this);
    }

    @Override
    public void attachToPlayer(Player player) {
        // A player that is not yet ready gets both listeners so the button appears later; a ready
        // one only triggers onReady, and no listeners are added, so a later not-ready event from
        // it will not hide the button.
        if (!AdUtils.isPlaybackReady(player)) {
            player.addPlayerListeners(playerListener);
            player.addReadyStateListeners(stateListener);
        } else {
            // Already ready: show the pause button right away.
            stateListener.onReady();
        }
    }

    @Override
    public void onClick(View view) {
        // While playing, a tap toggles the overlay; otherwise it only shows a hidden overlay, so a
        // tap on a paused or absent player never hides it.
        Player player = MediaPlayerFactory.getCurrentPlayer();
        if (player != null && player.isPlaying()) {
            toggleOverlay();
        } else if (!isOverlayVisible()) {
            show();
        }
    }

    public void refreshControls() {
        // Shows the overlay and then schedules its hide.
        show();
        scheduleHide();
    }

    /**
     * Brings the overlay in line with the player after its state changed (started, paused,
     * stopped, focus lost): the user action that led there is no longer pending, so the buttons
     * take input again.
     */
    public void syncState() {
        clearActionPending();
    }

    /**
     * Playback reached its end: nothing is pending any more, and the pause button stays hidden
     * until a player is ready again.
     */
    public void showFinishedState() {
        clearActionPending();
        setPauseButtonVisible(false);
    }

    /**
     * Moves the focus (D-pad) to the play or pause button, whichever the player shows.
     */
    public void requestPlayFocus() {
        View playPause = findViewById(R.id.vaVideoPlayPauseButton);
        if (playPause instanceof ViewAnimator) {
            View shown = ((ViewAnimator) playPause).getCurrentView();
            if (shown != null && shown.isFocusable() && shown.requestFocus()) {
                return;
            }
        }
        View play = findViewById(R.id.vgVideoPlay);
        if (play != null) {
            play.requestFocus();
        }
    }

    @OnClick(R.id.rewindButtonView)
    @Optional
    public void onUserRewind() {
        if (!actionPending) {
            // The seek is reported to the controller before the listener runs, even if the
            // listener returns false.
            playbackController.onUserSeek();
            actionPending = mediaControls.onRewind();
        }
    }

    @OnClick(R.id.vgVideoPlay)
    @Optional
    public void onUserPlay() {
        if (!actionPending) {
            actionPending = mediaControls.onPlay();
        }
    }

    @OnClick(R.id.vgVideoPause)
    @Optional
    public void onUserPause() {
        if (!actionPending) {
            actionPending = mediaControls.onPause();
            // Runs whatever the listener returns, so the user-pause flag is set even when no
            // action becomes pending.
            playbackController.setPausedByUser(true);
        }
    }

    @OnClick(R.id.fastForwardButtonView)
    @Optional
    public void onUserFastForward() {
        if (!actionPending) {
            playbackController.onUserSeek();
            actionPending = mediaControls.onFastForward();
        }
    }

    @OnClick(R.id.ivVideoCaptionsButton)
    @Optional
    public void onCaption() {
        if (!actionPending) {
            actionPending = mediaControls.onCaptions();
        }
    }

    @OnClick(R.id.liveButton)
    public void onLiveButtonClick(View view) {
        if (!actionPending) {
            Player player = MediaPlayerFactory.getCurrentPlayer();
            // The user-pause flag is cleared only when a player is playing and the live button is
            // activated.
            if (player != null && player.isPlaying() && view.isActivated())
                playbackController.setPausedByUser(false);

            // For an inactive live button this stays false and onGoLive is never called, because of
            // the short-circuit.
            actionPending = view.isActivated() && mediaControls.onGoLive();
        }
    }

    public void setPauseButtonVisible(boolean visible) {
        if (pauseButton != null)
            pauseButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void clearActionPending() {
        actionPending = false;
    }

    public void setMediaControlListener(MediaControlListener mediaControlListener) {
        this.mediaControls = mediaControlListener;
    }
}
