package com.valsatec.go90.enterprise.theme;

import com.valsatec.go90.enterprise.model.ThemeBundle;

/**
 * A screen that may carry its own theme. ThemeHelper asks the screen behind a view or window
 * for it before falling back to the app's theme.
 */
public interface ThemeHost {

    /**
     * Null when the screen has no theme of its own.
     */
    ThemeBundle getThemeBundle();
}
