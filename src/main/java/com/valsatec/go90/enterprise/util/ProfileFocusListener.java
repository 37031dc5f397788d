/*
 * On each focus change the superclass runs first, then every registered highlight view takes the
 * focus state as its selected state. After that the indicator's visibility is decided from the
 * focus and from the profile the provider returns at that moment. Views are registered once after
 * construction and stay registered for the listener's life.
 */
package com.valsatec.go90.enterprise.util;

import android.view.View;

import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.model.ProfileType;

import java.util.ArrayList;
import java.util.List;

/**
 * Focus handling of a tile that shows a profile: the tile scales as with the default listener,
 * its highlight views (title, progress bar) are selected while it has focus, and its focus
 * indicator (the play icon) shows while it has focus and its profile is one that plays on the
 * play key (a video or a title). The profile is asked for at each focus change, so a tile rebound
 * to another profile needs no new listener.
 */
public class ProfileFocusListener extends FocusListeners.DefaultFocusChangeListener {

    /**
     * Supplies the profile that the tile shows at the moment.
     */
    public interface ProfileProvider {
        Profile getProfile();
    }

    private final ProfileProvider profileProvider;
    /**
     * Views are only ever added, never cleared, so a view added twice is set twice per change to
     * the same value.
     */
    private final List<View> highlightViews = new ArrayList<>();
    /**
     * While this is null, onFocusChange updates only the highlight views.
     */
    private View focusIndicator;

    public ProfileFocusListener(ProfileProvider profileProvider) {
        this.profileProvider = profileProvider;
    }

    /**
     * Null views (optional parts of a layout) are skipped.
     */
    public void addHighlightViews(View... views) {
        for (View view : views) {
            if (view != null) {
                highlightViews.add(view);
            }
        }
    }

    /**
     * The indicator is hidden (INVISIBLE) while the tile does not have focus. Null removes it.
     */
    public void setFocusIndicator(View focusIndicator) {
        this.focusIndicator = focusIndicator;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        for (View view : highlightViews) {
            view.setSelected(hasFocus);
        }
        if (focusIndicator != null) {
            // If the provider returns null, or a profile of any type other than VIDEO or TITLE,
            // the indicator stays hidden even while the tile has focus.
            boolean show = hasFocus && isPlayable(profileProvider.getProfile());
            focusIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static boolean isPlayable(Profile profile) {
        return profile != null && (profile.getProfileType() == ProfileType.VIDEO
                || profile.getProfileType() == ProfileType.TITLE);
    }
}
