package com.valsatec.go90.enterprise.video.player;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.Logger;

import java.io.IOException;

/**
 * A Player on android.media.MediaPlayer. The pictures go to a SurfaceView that it puts into the
 * container it is given, captions (the stream's timed text) to a text view over it. While it
 * plays it reports progress every half second.
 */
final class StreamPlayer extends Player implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnTimedTextListener,
        SurfaceHolder.Callback {

    private static final String TAG = StreamPlayer.class.getSimpleName();
    private static final long TICK_MILLIS = 500;
    /**
     * Skips in the same direction within this time of each other raise the magnitude.
     */
    private static final long SKIP_RUN_MILLIS = 1500;
    private static final int MAX_SKIP_MAGNITUDE = 2;

    private final MediaPlayer mediaPlayer;
    private final ViewGroup container;
    private final SurfaceView surfaceView;
    private final TextView captionView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPosition();
            int previous = lastPositionMillis;
            lastPositionMillis = position;
            reportProgress(position, previous);
            if (state == PlayerState.PLAYING || state == PlayerState.BUFFERING) {
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    private View rootView;
    private boolean prepared;
    private boolean awaitingStartSeek;
    private boolean renderingReported;
    private boolean captionsEnabled;
    private int startPositionMillis;
    /**
     * Where on the programme a linear stream begins: it is served from the point playback was
     * asked to start at, so its positions are offset by that much.
     */
    private int streamOriginMillis;
    private int seekTargetMillis = -1;
    private int positionCorrectionMillis;
    private int lastPositionMillis;
    private int bufferPercent;
    private boolean skipping;
    private boolean lastSkipForward;
    private long lastSkipTime;
    private int skipMagnitude;
    private int skipTargetMillis = -1;

    StreamPlayer(AbsVideo video, ViewGroup container) {
        super(video);
        this.container = container;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnTimedTextListener(this);
        mediaPlayer.setScreenOnWhilePlaying(false);
        if (container != null) {
            surfaceView = new SurfaceView(container.getContext());
            surfaceView.getHolder().addCallback(this);
            container.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            captionView = new TextView(container.getContext());
            captionView.setTextColor(Color.WHITE);
            captionView.setShadowLayer(4f, 0f, 0f, Color.BLACK);
            captionView.setGravity(Gravity.CENTER_HORIZONTAL);
            captionView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            container.addView(captionView, Math.min(1, container.getChildCount()), params);
        } else {
            surfaceView = null;
            captionView = null;
        }
    }

    // ---------------------------------------------------------------- commands

    @Override
    public void setDataSource(String uri) throws IOException {
        super.setDataSource(uri);
        mediaPlayer.setDataSource(uri);
    }

    @Override
    public void prepareAsync() {
        setState(PlayerState.BUFFERING);
        reportBufferingStarted(0);
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Logger.error(TAG, "Cannot prepare " + getDataSource(), e);
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * An on-demand stream goes there once prepared; a linear stream already starts there.
     */
    @Override
    public void setStartPosition(int positionMillis) {
        if (video.isLinear()) {
            streamOriginMillis = Math.max(0, positionMillis);
        } else {
            startPositionMillis = Math.max(0, positionMillis);
        }
    }

    @Override
    public void startPlayback() {
        if (!prepared || isReleased() || state == PlayerState.ERROR) {
            return;
        }
        if (state == PlayerState.COMPLETED && getCurrentPosition() >= getDurationMillis()) {
            // Played to the end before: again from the start.
            mediaPlayer.seekTo(0);
        }
        mediaPlayer.start();
        keepScreenOn(true);
        reportPlaying();
        if (!renderingReported && mediaPlayer.getVideoWidth() == 0) {
            // A stream without pictures renders when its sound starts.
            renderingReported = true;
            reportRenderingStarted();
        }
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK_MILLIS);
    }

    @Override
    public void pausePlayback() {
        if (state != PlayerState.PLAYING && state != PlayerState.BUFFERING) {
            return;
        }
        lastPositionMillis = getCurrentPosition();
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            Logger.warn(TAG, "Pause in a bad state", e);
        }
        handler.removeCallbacks(ticker);
        keepScreenOn(false);
        reportPaused();
    }

    @Override
    public void seekToTime(int positionMillis) {
        if (isReleased()) {
            return;
        }
        if (!prepared) {
            // Not loaded yet: it starts there instead.
            startPositionMillis = Math.max(0, positionMillis);
            return;
        }
        int duration = getDurationMillis();
        int target = Math.max(0, duration > 0 ? Math.min(positionMillis, duration) : positionMillis);
        target = Math.max(target, streamOriginMillis);
        int from = getCurrentPosition();
        seekTargetMillis = target;
        reportSeekStart(from, target);
        mediaPlayer.seekTo(target - streamOriginMillis);
    }

    @Override
    public void skipForward() {
        skip(true);
    }

    @Override
    public void skipBackward() {
        skip(false);
    }

    /**
     * A skip goes on from where a running skip is heading, so quick repeats add up.
     */
    private void skip(boolean forward) {
        if (!prepared || isReleased()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        boolean continuing = forward == lastSkipForward && (skipping || now - lastSkipTime < SKIP_RUN_MILLIS);
        skipMagnitude = continuing ? Math.min(skipMagnitude + 1, MAX_SKIP_MAGNITUDE) : 0;
        lastSkipForward = forward;
        lastSkipTime = now;
        int base = skipping && skipTargetMillis >= 0 ? skipTargetMillis : getCurrentPosition();
        int target = forward ? Math.min(base + SKIP_MILLIS, getDurationMillis())
                : Math.max(base - SKIP_MILLIS, streamOriginMillis);
        skipTargetMillis = target;
        skipping = true;
        reportSkip(forward, skipMagnitude, target);
        seekToTime(target);
    }

    @Override
    public void setCaptionsEnabled(boolean enabled) {
        captionsEnabled = enabled;
        applyCaptions();
    }

    @Override
    public void setCaptionTextSize(float sizeSp) {
        if (captionView != null) {
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
    }

    @Override
    public void setRootView(View rootView) {
        this.rootView = rootView;
        keepScreenOn(isPlaying());
    }

    @Override
    public void detach() {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
            container.removeView(surfaceView);
        }
        if (captionView != null) {
            container.removeView(captionView);
        }
        if (!isReleased()) {
            try {
                mediaPlayer.setDisplay(null);
            } catch (IllegalStateException e) {
                Logger.debug(TAG, "No display to remove", e);
            }
        }
    }

    @Override
    public void releasePlayer() {
        if (isReleased()) {
            return;
        }
        lastPositionMillis = getCurrentPosition();
        handler.removeCallbacksAndMessages(null);
        keepScreenOn(false);
        detach();
        prepared = false;
        mediaPlayer.release();
        MediaPlayerFactory.onReleased(this);
        reportReleased();
    }

    @Override
    protected void haltPlayback() {
        handler.removeCallbacks(ticker);
        lastPositionMillis = getCurrentPosition();
        if (prepared && (state == PlayerState.PLAYING || state == PlayerState.BUFFERING)) {
            mediaPlayer.pause();
        }
        keepScreenOn(false);
        setState(PlayerState.COMPLETED);
        reportStopped();
    }

    // ---------------------------------------------------------------- readings

    @Override
    public int getCurrentPosition() {
        if (prepared && state != PlayerState.ERROR) {
            try {
                return mediaPlayer.getCurrentPosition() + streamOriginMillis;
            } catch (IllegalStateException e) {
                return lastPositionMillis;
            }
        }
        return lastPositionMillis;
    }

    @Override
    public int getLastPosition() {
        return lastPositionMillis;
    }

    @Override
    protected int getStreamDuration() {
        if (!prepared) {
            return 0;
        }
        try {
            int duration = mediaPlayer.getDuration();
            return duration > 0 ? duration + streamOriginMillis : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public int getBufferedAhead() {
        int bufferedEnd = streamOriginMillis
                + (int) ((long) (getDurationMillis() - streamOriginMillis) * bufferPercent / 100);
        return Math.max(0, bufferedEnd - getCurrentPosition());
    }

    @Override
    public int getPositionCorrection() {
        return positionCorrectionMillis;
    }

    // ---------------------------------------------------------------- MediaPlayer events

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        applyCaptions();
        if (startPositionMillis > 0) {
            awaitingStartSeek = true;
            seekTargetMillis = startPositionMillis;
            mp.seekTo(startPositionMillis);
        } else {
            finishPrepare();
        }
    }

    private void finishPrepare() {
        lastPositionMillis = getCurrentPosition();
        reportBufferingEnded();
        reportPrepared();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (isReleased()) {
            return;
        }
        int position = getCurrentPosition();
        if (seekTargetMillis >= 0) {
            positionCorrectionMillis = seekTargetMillis - position;
            seekTargetMillis = -1;
        }
        lastPositionMillis = position;
        if (awaitingStartSeek) {
            awaitingStartSeek = false;
            finishPrepare();
            return;
        }
        reportSeekComplete(position);
        if (skipping) {
            skipping = false;
            skipTargetMillis = -1;
            reportSkipEnd();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (isReleased() || state == PlayerState.ERROR) {
            return;
        }
        handler.removeCallbacks(ticker);
        lastPositionMillis = getDurationMillis();
        keepScreenOn(false);
        setState(PlayerState.COMPLETED);
        reportStopped();
        onStreamEnded();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.warn(TAG, "Stream failed [what " + what + "][extra " + extra + "]: " + getDataSource());
        handler.removeCallbacks(ticker);
        keepScreenOn(false);
        reportError(what, extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (state == PlayerState.PLAYING) {
                    setState(PlayerState.BUFFERING);
                    reportBufferingStarted(getCurrentPosition());
                }
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (state == PlayerState.BUFFERING && prepared) {
                    setState(PlayerState.PLAYING);
                    reportBufferingEnded();
                }
                return true;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (!renderingReported) {
                    renderingReported = true;
                    reportRenderingStarted();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        reportBufferProgress(percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width > 0 && height > 0) {
            reportVideoSize(width, height);
        }
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (captionView != null) {
            captionView.setText(text == null ? "" : text.getText());
        }
    }

    // ---------------------------------------------------------------- display

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isReleased()) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!isReleased()) {
            mediaPlayer.setDisplay(null);
        }
    }

    private void keepScreenOn(boolean on) {
        if (rootView != null) {
            rootView.setKeepScreenOn(on);
        }
    }

    /**
     * Selects the stream's first text track when captions are on and deselects it when off.
     */
    private void applyCaptions() {
        if (captionView != null) {
            captionView.setVisibility(captionsEnabled ? View.VISIBLE : View.GONE);
        }
        if (!prepared) {
            return;
        }
        try {
            MediaPlayer.TrackInfo[] tracks = mediaPlayer.getTrackInfo();
            for (int i = 0; tracks != null && i < tracks.length; i++) {
                int type = tracks[i].getTrackType();
                if (type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
                        || type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
                    if (captionsEnabled) {
                        mediaPlayer.selectTrack(i);
                    } else {
                        mediaPlayer.deselectTrack(i);
                    }
                    return;
                }
            }
        } catch (RuntimeException | LinkageError e) {
            Logger.debug(TAG, "Stream has no selectable text track", e);
        }
    }
}
