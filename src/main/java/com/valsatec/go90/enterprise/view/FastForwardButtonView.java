/*
 * Shows how many seconds a skip-forward control jumps by writing that number into the layout's
 * first TextView child once inflation is done. The number comes from the injected global settings.
 * It falls back to 10 seconds when the settings object or its skip value is null. In edit-mode
 * previews, injection is skipped and the text stays as inflated.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.settings.ObjectPreference;
import com.valsatec.go90.enterprise.model.GlobalSettings;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class FastForwardButtonView extends LinearLayout {
    /**
     * Ten thousand milliseconds converted to whole seconds gives 10, the fallback used when
     * settings carry no skip value.
     */
    private static final int defaultSkipSeconds = (int) TimeUnit.MILLISECONDS.toSeconds(10 * 1000L);

    @Inject
    ObjectPreference<GlobalSettings> settingsHolder;

    public FastForwardButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastForwardButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            // Injection has to run before settingsHolder is read on the next lines; otherwise the
            // field is still null.
            Go90Application.getInstance().getComponent().inject(this);

            GlobalSettings settings = settingsHolder.get();
            Integer seconds = settings == null || settings.getSkipForwardSeconds() == null ? defaultSkipSeconds : settings.getSkipForwardSeconds();

            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                if (view instanceof TextView) {
                    ((TextView) view).setText(String.valueOf(seconds));
                    // Only the first TextView child gets the number, and later text children keep
                    // their layout text. A layout with no TextView child shows no number at all.
                    break;
                }
            }
        }
    }
}
