/*
 * track finds an existing label by its tag, creates one the first time it is needed, and sets its
 * text and visibility from the setting, which is read at each call. Because the label is found by
 * tag, a recycled view that already has a label gets it updated instead of a second one added.
 */
package com.valsatec.go90.enterprise.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatec.go90.enterprise.settings.BooleanPreference;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Labels the views that show a profile with its profile id while the advanced setting "show
 * profile ids" is on, so testers can tell which backend item a tile shows. The label is a small
 * text view added to the view (or to the container given for it) and reused on each rebind; with
 * the setting off it is hidden.
 */
@Singleton
public class ViewTracker {

    private static final String LABEL_TAG = "profileIdLabel";

    private final BooleanPreference showProfileIdsSetting;

    @Inject
    public ViewTracker(@Named("showProfileIds") BooleanPreference showProfileIdsSetting) {
        this.showProfileIdsSetting = showProfileIdsSetting;
    }

    /**
     * A view that is not a ViewGroup cannot hold the label and is left alone.
     */
    public void track(View view, String profileId) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        // findViewWithTag checks the container itself and searches all of its descendants, so any
        // view in the tree with this tag is taken as the label.
        TextView label = container.findViewWithTag(LABEL_TAG);
        // A null setting value counts as off, and an empty profile id hides the label even when
        // the setting is on.
        boolean show = Boolean.TRUE.equals(showProfileIdsSetting.get()) && !TextUtils.isEmpty(profileId);
        if (!show) {
            if (label != null) {
                label.setVisibility(View.GONE);
            }
            return;
        }
        if (label == null) {
            label = new TextView(container.getContext());
            label.setTag(LABEL_TAG);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x99000000);
            // Added as the container's last child at wrap-content size; where it appears depends
            // on the container's layout.
            container.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        label.setText(profileId);
        label.setVisibility(View.VISIBLE);
        // Moved to the end of the container's child order so that views added after it do not draw
        // over it.
        label.bringToFront();
    }
}
