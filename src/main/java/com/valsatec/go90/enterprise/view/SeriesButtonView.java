/*
 * Shows the play and favourite buttons of a series page in a focus-driven layout: the play
 * button's label names the season and episode and says watch now or resume, and clicking it starts
 * autoplay of that video. setContent stores the video that the click handler, the play button's
 * focus listener and the favourite button read. Focus listeners report the focused profile, and
 * the favourite button dims when it loses focus. DPAD_UP key events are consumed here and not
 * passed on.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.ContentView;
import com.valsatec.go90.enterprise.adapter.SeriesPageAdapter.SeriesButtonData;
import com.valsatec.go90.enterprise.model.AbsVideo;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.util.ProfileFocusListener;
import com.valsatec.go90.enterprise.video.PlaybackController;

import javax.inject.Inject;

public class SeriesButtonView extends FocusGroupLayout implements ContentView<SeriesButtonData> {
    private static final String TAG = SeriesButtonView.class.getSimpleName();

    @BindView(R.id.llSeriesPlayButton) LinearLayout seriesPlayButton;
    @BindView(R.id.tvSeriesPlayButton) TextView seriesPlayButtonText;
    @BindView(R.id.llSeriesFavoriteButton) TvSeriesFavoriteButton seriesFavoriteButton;

    @Inject
    PlaybackController playbackController;

    /**
     * Null until setContent; the click handler checks for that, and the play button's focus
     * listener returns it as the profile.
     */
    private AbsVideo asset;

    public SeriesButtonView(Context context) {
        super(context);
    }

    public SeriesButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeriesButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeriesButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);
            // Listeners are attached before the initial requestFocus so that first focus change is
            // already reported.
            attachFocusListeners();
            // start with focus on the play button
            seriesPlayButton.requestFocus();
        }
    }

    @Optional
    @OnClick(R.id.llSeriesPlayButton)
    @SuppressWarnings("unused")
    public void onSeriesPlayButtonClick() {
        if (asset != null) {
            playbackController.play(asset, null, PlaybackController.PlaybackMode.AUTOPLAY);
        } else {
            Logger.debug(TAG, "target asset is null :(");
        }
    }

    @Override
    public void setContent(SeriesButtonData data) {
        asset = data.getVideo();
        // Expects data.getVideo() to be non-null, since season and episode are read from it
        // straight away.
        final String season = asset.getSeason(getResources());
        final String episode = asset.getEpisode(getResources());

        final StringBuilder seriesPlayButtonText = new StringBuilder();
        // The season and episode prefix is added only when both are non-empty; otherwise the label
        // is just the action text.
        if (!(TextUtils.isEmpty(season) || TextUtils.isEmpty(episode))) {
            seriesPlayButtonText.append(season).append(episode).append(" ");
        }
        // A resume point of exactly 0 reads watch now; any other value reads resume.
        if (asset.getResumePointMillis() == 0) {
            seriesPlayButtonText.append(getResources().getString(R.string.watch_now));
        } else {
            seriesPlayButtonText.append(getResources().getString(R.string.resume));
        }
        this.seriesPlayButtonText.setText(seriesPlayButtonText);
        seriesFavoriteButton.setProfile(asset);
    }

    @Override
    protected boolean isPlayButtonFocused() {
        // Overrides a FocusGroupLayout hook by comparing the focused direct child with the play
        // button.
        return seriesPlayButton.equals(getFocusedChild());
    }

    @Override
    protected boolean isFavoriteButtonFocused() {
        return seriesFavoriteButton.equals(getFocusedChild());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // DPAD_UP is reported as handled, so this view consumes it and super is not called for it.
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_DPAD_UP || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true before super stops DPAD_UP from reaching the children as well.
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || super.dispatchKeyEvent(event);
    }

    private void attachFocusListeners() {
        seriesPlayButton.setOnFocusChangeListener(new ProfileFocusListener(new ProfileFocusListener.ProfileProvider() {
            @Override
            public Profile getProfile() {
                return asset;
            }
        }));
        seriesFavoriteButton.setOnFocusChangeListener(new FavoriteFocusListener(new ProfileFocusListener.ProfileProvider() {
            @Override
            public Profile getProfile() {
                // Reads the profile from the favourite button's own current followable rather than
                // from asset.
                return (Profile) seriesFavoriteButton.getCurrentFollowable();
            }
        }, seriesFavoriteButton));
    }

    /**
     * Adds to the profile focus behaviour a dimming of the favourite button: fully opaque when
     * focused, alpha 0.33 otherwise.
     */
    public static class FavoriteFocusListener extends ProfileFocusListener {
        private final TvSeriesFavoriteButton favoriteButton;

        public FavoriteFocusListener(ProfileProvider profileProvider, TvSeriesFavoriteButton favoriteButton) {
            super(profileProvider);
            this.favoriteButton = favoriteButton;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            // Only the favourite button itself is dimmed, even if this listener is set on another
            // view.
            if (this.favoriteButton.equals(v)) {
                this.favoriteButton.setAlpha(hasFocus ? 1.0f : 0.33f);
            }
        }
    }
}
