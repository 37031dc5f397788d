/*
 * Shows a small badge for a video. setVideo hides the view, drops any running ticker and picks one
 * BadgeStyle from the video's state; each style sets the background, text and text color and makes
 * the view visible. Styles for an upcoming air time go through bindAirTime, which shows either a
 * countdown or a formatted date. It then starts a FocusTracker whose callback re-applies the
 * pending style, or the reached style once the air time comes. The ticker and its listener belong
 * to the view: they are released on detach and before every rebinding, and onAttachedToWindow
 * binds the stored video again to restart them.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.callback.TickCallback;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.theme.ThemeAttribute;
import com.valsatec.go90.enterprise.util.FocusTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BadgeTextView extends FontTextView {

    /**
     * Air times closer than this (ten minutes) are shown by bindAirTime as a countdown; later ones
     * are shown as a date or time.
     */
    private static final long SOON_THRESHOLD_MILLIS = TimeUnit.MINUTES.toMillis(10L);

    /**
     * The formatters are static, so every badge shares them, and they use the default locale in
     * effect when the class loads. Single-quoted parts of a pattern are literal text.
     */
    private static final SimpleDateFormat FORMAT_DATE =
            new SimpleDateFormat("M'/'d", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_DATE_HOUR =
            new SimpleDateFormat("M/d, ha", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_DATE_TIME =
            new SimpleDateFormat("M/d, h:mma", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_HOUR =
            new SimpleDateFormat("ha", Locale.getDefault());

    private static final SimpleDateFormat FORMAT_TIME =
            new SimpleDateFormat("h':'mma", Locale.getDefault());

    /**
     * The currently bound video. bindAirTime reads its air date, and the tick callback compares
     * against it to skip ticks after the video was replaced.
     */
    private AbsVideo video;
    /**
     * The running ticker for an upcoming air time, or null. Only bindAirTime creates it and only
     * releaseTicker clears it.
     */
    private FocusTracker ticker;
    private FocusTracker.FocusTrackerListener tickListener;
    /**
     * These flags are read by applyAttributes and changed by the setters. The setters do not
     * rebind, so a change shows the next time a style is applied.
     */
    private boolean alwaysShowTime;
    private boolean showTimeOnly;
    private boolean showLiveText;

    public BadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Stops the ticker before dropping both references; the null check makes repeated calls do
     * nothing.
     */
    private void releaseTicker() {
        if (ticker != null) {
            ticker.stop();
            ticker = null;
            tickListener = null;
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinding the stored video recreates the ticker that onDetachedFromWindow released, so a
        // countdown keeps updating after the view is attached again.
        setVideo(video);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseTicker();
    }

    /**
     * Indices 0, 1 and 2 follow the order of R.styleable.BadgeTextView. showLiveText defaults
     * to true and the other two default to false.
     */
    private void applyAttributes(AttributeSet attrs) {
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeTextView);
        alwaysShowTime = ta.getBoolean(0, false);
        showTimeOnly = ta.getBoolean(1, false);
        showLiveText = ta.getBoolean(2, true);
        ta.recycle();
    }

    public void setAlwaysShowTime(boolean alwaysShowTime) {
        this.alwaysShowTime = alwaysShowTime;
    }

    public void setAlwaysShowTimeOnly(boolean showTimeOnly) {
        this.showTimeOnly = showTimeOnly;
    }

    public void setShowLiveText(boolean show) {
        showLiveText = show;
    }

    public void setVideo(AbsVideo video) {

        // Hide by default. This will be shown when a valid badge is bound.
        setVisibility(GONE);

        // Be sure to release any previous ticker.
        releaseTicker();

        // The video is stored before any style is applied because bindAirTime and its tick
        // callback read view.video.
        this.video = video;

        if (video != null) {
            // The checks run in a fixed order and the first match wins, so a linear video
            // reporting several states gets the badge of the earliest check. A linear video
            // matching none of them leaves the badge hidden.
            if (video.isLinear()) {
                if (video.isLiveInProgress()) {
                    BadgeStyle.LIVE.apply(this);
                } else if (video.isNewInProgress()) {
                    BadgeStyle.NEW.apply(this);
                } else if (video.isLiveReplayInProgress()) {
                    BadgeStyle.REPLAY.apply(this);
                } else if (video.isLiveUpcoming()) {
                    BadgeStyle.LIVE_DATE.apply(this);
                } else if (video.isLiveReplayUpcoming()) {
                    BadgeStyle.REPLAY_DATE.apply(this);
                } else if (video.isNewUpcoming()) {
                    BadgeStyle.NEW_DATE.apply(this);
                }
            } else {
                // Non-linear videos only get the plain new badge; otherwise the badge stays
                // hidden.
                if (video.isNew()) {
                    BadgeStyle.NEW_VOD.apply(this);
                }
            }
        }
    }

    private enum BadgeStyle {

        /**
         * showLiveText picks R.string.live_now when true and R.string.now when false.
         */
        LIVE {

            @Override
            void apply(BadgeTextView badgeTextView) {

                final Context context = badgeTextView.getContext();

                // Background color.
                badgeTextView.themeHelper.applyBackgroundColor(badgeTextView, ThemeAttribute.LIVE_COLOR.attrResId);

                // Text
                badgeTextView.setText(badgeTextView.showLiveText ? R.string.live_now : R.string.now);

                badgeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                badgeTextView.setVisibility(VISIBLE);
            }
        },
        NEW {

            @Override
            void apply(BadgeTextView badgeTextView) {

                final Context context = badgeTextView.getContext();

                // Background color.
                badgeTextView.themeHelper.applyBackgroundColor(badgeTextView, ThemeAttribute.NEW_COLOR.attrResId);

                // Text
                badgeTextView.setText(R.string.new_now);

                badgeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                badgeTextView.setVisibility(VISIBLE);
            }
        },
        NEW_VOD {

            @Override
            void apply(BadgeTextView badgeTextView) {

                final Context context = badgeTextView.getContext();

                // Background color.
                badgeTextView.themeHelper.applyBackgroundColor(badgeTextView, ThemeAttribute.NEW_COLOR.attrResId);

                // Text
                badgeTextView.setText(R.string.new_);

                badgeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                badgeTextView.setVisibility(VISIBLE);
            }
        },
        /**
         * Within the threshold, the background comes from the theme's live color attribute and the
         * countdown string is used; later, the background is medium gray. showLiveText selects
         * which pair of strings is used.
         */
        LIVE_DATE {

            @Override
            void apply(final BadgeTextView badgeTextView) {
                final Context context = badgeTextView.getContext();
                bindAirTime(badgeTextView,
                        LIVE,
                        LIVE_DATE,
                        badgeTextView.themeHelper.resolveColor(context, R.attr.liveColor),
                        ContextCompat.getColor(context, R.color.medium_gray),
                        badgeTextView.showLiveText ? R.string.live_in_x_y : R.string.x_y,
                        badgeTextView.showLiveText ? R.string.live_x : R.string.x);

            }
        },
        /**
         * Like LIVE_DATE, except that without showLiveText the countdown uses in_x_y, and the
         * later text is always the plain x string.
         */
        LIVE_TIME {

            @Override
            void apply(final BadgeTextView badgeTextView) {
                final Context context = badgeTextView.getContext();
                bindAirTime(badgeTextView,
                        LIVE,
                        LIVE_TIME,
                        badgeTextView.themeHelper.resolveColor(context, R.attr.liveColor),
                        ContextCompat.getColor(context, R.color.medium_gray),
                        badgeTextView.showLiveText ? R.string.live_in_x_y : R.string.in_x_y,
                        R.string.x);
            }
        },
        /**
         * The background is gray both inside and outside the threshold, and the badge switches to
         * NEW once the air time passes.
         */
        NEW_DATE {

            @Override
            void apply(final BadgeTextView badgeTextView) {
                final Context context = badgeTextView.getContext();
                bindAirTime(badgeTextView,
            NEW,
            NEW_DATE,
                        ContextCompat.getColor(context, R.color.medium_gray),
                        ContextCompat.getColor(context, R.color.medium_gray),
                        R.string.new_in_x_y,
                        R.string.new_x);

            }
        },
        /**
         * Sets a fixed medium gray with setBackgroundColor directly instead of going through the
         * theme helper.
         */
        REPLAY {
            @Override
            void apply(BadgeTextView badgeTextView) {

                final Context context = badgeTextView.getContext();

                badgeTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.medium_gray));
                badgeTextView.setText(R.string.replay);
                badgeTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
                badgeTextView.setVisibility(VISIBLE);
            }
        },
        REPLAY_DATE {

            @Override
            void apply(final BadgeTextView badgeTextView) {
                final Context context = badgeTextView.getContext();
                bindAirTime(badgeTextView,
                        REPLAY,
                        REPLAY_DATE,
                        ContextCompat.getColor(context, R.color.medium_gray),
                        ContextCompat.getColor(context, R.color.medium_gray),
                        R.string.replay_in_x_y,
                        R.string.replay_x);
            }
        };

        abstract void apply(BadgeTextView badgeTextView);

        /**
         * reachedStyle is applied once the air time arrives, and pendingStyle re-runs this method
         * on each tick. The soon values are used below SOON_THRESHOLD_MILLIS and the later values
         * otherwise.
         */
        private static void bindAirTime(
                final BadgeTextView view,
                final BadgeStyle reachedStyle,
                final BadgeStyle pendingStyle,
                final int soonBackgroundColor,
                final int laterBackgroundColor,
                final int soonText,
                final int laterText) {

            // Be sure to release any previous ticker.
            view.releaseTicker();

            final long airDateMillis = view.video.getMetadata().getAirDateMillis();
            final long airDelta = airDateMillis - System.currentTimeMillis();
            // A negative delta, for an air time already passed, is clamped to zero so the
            // countdown never shows negative numbers.
            final long airDeltaSeconds = Math.max(0L, TimeUnit.MILLISECONDS.toSeconds(airDelta));

            final Context context = view.getContext();

            // For example, an air time 4 min 30 s away gives airDelta 270000, below 600000, so
            // airDeltaSeconds 270 splits into minutes 4 and seconds 30 for soonText. Any past air
            // time also lands here and shows 0 and 0.
            if(airDelta < SOON_THRESHOLD_MILLIS) {
                view.setBackgroundColor(soonBackgroundColor);
                long minutes = TimeUnit.SECONDS.toMinutes(airDeltaSeconds);
                long seconds = airDeltaSeconds - TimeUnit.MINUTES.toSeconds(minutes);
                view.setText(context.getString(soonText, minutes, seconds));
            } else {
                view.setBackgroundColor(laterBackgroundColor);
                final SimpleDateFormat format;
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(airDateMillis);
                // Only the minute field is checked, so 8:00:45 counts as on the hour and uses an
                // hour-only format.
                final boolean showMinutes = c.get(Calendar.MINUTE) >= 1;

                // showTimeOnly wins over both the today check and alwaysShowTime. After that,
                // today's air times get only a time, and other days get a date, plus the time only
                // when alwaysShowTime is set. For example, another day at 8:00 PM with
                // alwaysShowTime uses FORMAT_DATE_HOUR: month/day followed by 8PM in an English
                // locale.
                if (view.showTimeOnly) {
                    format = FORMAT_TIME;
                } else if (DateUtils.isToday(airDateMillis)) {
                    format = showMinutes ? FORMAT_TIME : FORMAT_HOUR;
                } else {
                    if (view.alwaysShowTime) {
                        format = showMinutes ? FORMAT_DATE_TIME : FORMAT_DATE_HOUR;
                    } else {
                        format = FORMAT_DATE;
                    }
                }

                // With showTimeOnly the formatted time is the whole text; otherwise it is inserted
                // into laterText.
                if (view.showTimeOnly) {
                    view.setText(format.format(airDateMillis));
                } else {
                    view.setText(context.getString(laterText, format.format(airDateMillis)));
                }
            }

            view.setTextColor(ContextCompat.getColor(context, R.color.black));
            view.setVisibility(VISIBLE);

            // Remember the bound video so ticks for a replaced video are ignored.
            final AbsVideo currentVideo = view.video;

            // Each tick compares the remembered video by reference, so ticks that arrive after
            // setVideo bound another video do nothing. Once the air time is at most 1 ms away, the
            // reached style is applied. Otherwise the pending style re-runs bindAirTime, which
            // releases this ticker, starts a new one and refreshes the countdown text.
            view.tickListener = new TickCallback() {
                @Override
                public void onAutoplay() {
                    if (currentVideo == view.video) {
                        if (airDateMillis - System.currentTimeMillis() <= 1) {
                            reachedStyle.apply(view);
                        } else {
                            pendingStyle.apply(view);
                        }
                    }
                }
            };

            // A new FocusTracker is created for each binding; releaseTicker stops it on the next
            // rebinding or on detach.
            view.ticker = new FocusTracker(1);
            view.ticker.setListener(view.tickListener);
            view.ticker.start();
        }
    }
}
