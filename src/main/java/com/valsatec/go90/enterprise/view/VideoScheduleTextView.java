/*
 * Shows a one-line schedule label for a video: live, new or replay now, a countdown or air date
 * for upcoming linear videos, or a new tag for on-demand videos. setVideo resets the view and
 * picks one ScheduleState, and the upcoming states start a FocusTracker whose callback re-renders
 * the same state to refresh the text. hide keeps the view gone until the next setVideo; attaching
 * to a window re-runs setVideo and detaching stops the timer.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.callback.TickCallback;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.util.FocusTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoScheduleTextView extends FontTextView {
    /**
     * Air times closer than 10 minutes show a minutes-and-seconds countdown; later ones show the
     * clock time.
     */
    private static final long LIVE_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(10);
    /**
     * Both formats are shared by all instances and take the default locale once, when the class
     * loads.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("M'/'d", Locale.getDefault());
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h':'mm a", Locale.getDefault());

    /**
     * The timer and its task are set together and cleared together in cancelRefresh.
     */
    private FocusTracker refreshTimer;
    private FocusTracker.FocusTrackerListener refreshTask;
    /**
     * Set by hide and cleared by setVideo; while true, setVisibility ignores every call.
     */
    private boolean hidden;
    private AbsVideo video;

    public VideoScheduleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScheduleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void cancelRefresh() {
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
            refreshTask = null;
        }
    }

    /**
     * The flag is set last because setVisibility ignores GONE once hidden is true.
     */
    public void hide() {
        cancelRefresh();
        setVisibility(GONE);
        hidden = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the state and timer that detaching cancelled, using the stored video.
        setVideo(video);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRefresh();
    }

    public void setVideo(AbsVideo video) {
        // Clearing the flag first lets the GONE below apply; the view stays gone unless a state
        // shows it.
        hidden = false;
        this.setVisibility(View.GONE);
        cancelRefresh();
        this.video = video;

        if (video != null) {
            // Checks run in this order, so a video that is both live and new shows as live; a
            // linear video matching none, or a null video, stays gone.
            if (video.isLinear()) {
                if (video.isLiveInProgress()) {
                    ScheduleState.LIVE.show(this);
                } else if (video.isNewInProgress()) {
                    ScheduleState.NEW.show(this);
                } else if (video.isLiveReplayInProgress()) {
                    ScheduleState.REPLAY.show(this);
                } else if (video.isLiveUpcoming()) {
                    ScheduleState.LIVE_DATE_AND_TIME.show(this);
                } else if (video.isLiveReplayUpcoming()) {
                    ScheduleState.REPLAY_DATE_AND_TIME.show(this);
                } else if (video.isNewUpcoming()) {
                    ScheduleState.NEW_DATE_AND_TIME.show(this);
                }
            } else if (video.isNew()) {
                ScheduleState.NEW_VOD.show(this);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (!hidden) {
            super.setVisibility(visibility);
        }
    }

    /**
     * Each constant writes its text and makes the view visible; the three date states also
     * schedule a refresh.
     */
    private enum ScheduleState {
        LIVE {
            @Override
            void show(VideoScheduleTextView view) {
                view.setText(R.string.live_now);
                view.setVisibility(View.VISIBLE);
            }
        },
        LIVE_DATE_AND_TIME {
            @Override
            void show(VideoScheduleTextView view) {
                showDateAndTime(view, R.string.live_in_x_y, R.string.live_x_at_y, R.string.live_today_at_x);
            }
        },
        NEW {
            @Override
            void show(VideoScheduleTextView view) {
                view.setText(R.string.new_now);
                view.setVisibility(View.VISIBLE);
            }
        },
        NEW_DATE_AND_TIME {
            @Override
            void show(VideoScheduleTextView view) {
                showDateAndTime(view, R.string.new_in_x_y, R.string.new_x_at_y, R.string.new_today_at_x);
            }
        },
        NEW_VOD {
            @Override
            void show(VideoScheduleTextView view) {
                view.setText(R.string.new_);
                view.setVisibility(View.VISIBLE);
            }
        },
        REPLAY {
            @Override
            void show(VideoScheduleTextView view) {
                view.setText(R.string.replay);
                view.setVisibility(View.VISIBLE);
            }
        },
        REPLAY_DATE_AND_TIME {
            @Override
            void show(VideoScheduleTextView view) {
                showDateAndTime(view, R.string.replay_in_x_y, R.string.replay_x_at_y, R.string.replay_today_at_x);
            }
        };

        abstract void show(VideoScheduleTextView view);

        void showDateAndTime(VideoScheduleTextView view, int inString, int atString, int todayString) {
            // Each timer callback calls back in here, so the previous timer is stopped before a
            // new one is built.
            view.cancelRefresh();

            long targetAirMillis = view.video.getMetadata().getAirDateMillis();
            long millisUntilAirTime = targetAirMillis - System.currentTimeMillis();
            // Seconds are clamped at 0, so an air time already passed falls below the window and
            // shows a 0, 0 countdown.
            long timeUntilSeconds = Math.max(0, TimeUnit.MILLISECONDS.toSeconds(millisUntilAirTime));

            Context context = view.getContext();
            // For an air time 125000 ms away, 125 seconds gives 2 minutes and 5 seconds for the
            // countdown string.
            if (millisUntilAirTime < LIVE_WINDOW_MILLIS) {
                long minutesUntil = TimeUnit.SECONDS.toMinutes(timeUntilSeconds);
                long secondsUntil = timeUntilSeconds -
                        TimeUnit.MINUTES.toSeconds(minutesUntil);
                view.setText(context.getString(inString, minutesUntil, secondsUntil));
            } else {
                Date targetDate = view.video.getMetadata().getAirDate();
                String time = TIME_FORMAT.format(targetDate);
                // Today's air times omit the date and use only the time.
                if (DateUtils.isToday(targetAirMillis)) {
                    view.setText(context.getString(todayString, time));
                } else {
                    String date = DATE_FORMAT.format(targetDate);
                    view.setText(context.getString(atString, date, time));
                }
            }

            view.setVisibility(VISIBLE);
            // Captured so that a callback for an earlier video renders nothing once setVideo has
            // changed the video.
            final AbsVideo video = view.video;
            view.refreshTask = new TickCallback() {
                @Override
                public void onAutoplay() {
                    // Make sure the selected video has not changed since scheduling
                    if (video == view.video) {
                        show(view);
                    }
                }
            };

            // Re-run this state when the timer fires, to update the countdown
            view.refreshTimer = new FocusTracker(1);
            view.refreshTimer.setListener(view.refreshTask);
            view.refreshTimer.start();
        }
    }
}
