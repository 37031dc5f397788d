/*
 * A rewind control container that, once inflated, writes the number of seconds a backward skip
 * covers into its first TextView child. The count comes from the stored global settings when they
 * hold a value, and otherwise falls back to a 10-second default. Dependency injection runs inside
 * onFinishInflate, so settingsPreference can only be used after inflation has finished.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.model.GlobalSettings;
import com.valsatec.go90.enterprise.settings.ObjectPreference;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class RewindButtonView extends LinearLayout {

    /**
     * 10000 milliseconds converted to whole seconds gives 10.
     */
    private static final int DEFAULT_SKIP_BACKWARD_SECONDS = (int)TimeUnit.MILLISECONDS.toSeconds(10000);

    @Inject ObjectPreference<GlobalSettings> settingsPreference;

    public RewindButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RewindButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor, injection and the settings read are skipped, so the text keeps its
        // inflated value.
        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);

            Integer skipBackwardSeconds = DEFAULT_SKIP_BACKWARD_SECONDS;

            GlobalSettings settings = settingsPreference.get();
            // A missing settings object or a null skip value both leave the default of 10 in
            // place.
            if (settings != null && settings.getSkipBackwardSeconds() != null) {
                skipBackwardSeconds = settings.getSkipBackwardSeconds();
            }

            // Only direct children are searched; the first TextView gets the number and the loop
            // stops, so later or nested TextViews keep their text.
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof TextView) {
                    ((TextView) v).setText(String.valueOf(skipBackwardSeconds));
                    break;
                }
            }
        }
    }
}
