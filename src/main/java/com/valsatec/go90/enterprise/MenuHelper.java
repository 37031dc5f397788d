/*
 * Tracks, for one activity, which cast state the current options menu was built with, and asks the
 * host to rebuild the menu. onCreateOptionsMenu records that state, onPause and onResume bracket
 * the time away, and onSessionChanged rebuilds without any comparison. The activity has to forward
 * these calls for the comparison in onResume to work.
 */
package com.valsatec.go90.enterprise;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * The part of the options menu that the main screens share: its items follow the cast session,
 * which can change while the screen is away (another screen or app starts or ends casting) and
 * when the session with the backend changes. This build has no cast framework (see
 * CastHelper), so no cast item is ever added, but the menu is still rebuilt on each change.
 */
public class MenuHelper {

    /**
     * The activity whose options menu this helper keeps up to date.
     */
    public interface MenuHost {
        /**
         * Rebuilds the options menu now.
         */
        void invalidateMenu();

        /**
         * Rebuilds the options menu because the state shown in it changed.
         */
        void invalidateMenuOnChange();
    }

    private final Activity activity;
    private final MenuHost host;

    /**
     * The cast state the current menu was built for; null before the first build.
     */
    private Boolean builtForCastSession;
    /**
     * True between onPause and onResume. A resume without a pause before it, such as the first
     * one, never rebuilds.
     */
    private boolean paused;

    public MenuHelper(Activity activity, MenuHost host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Adds the shared items to menu and records the state they show.
     */
    public void onCreateOptionsMenu(MenuInflater inflater, Menu menu) {
        // Recording the state here rather than in onResume ties it to the menu actually on screen.
        builtForCastSession = CastHelper.isConnected();
    }

    /**
     * A change that happened while the screen was away rebuilds the menu.
     */
    public void onResume() {
        // Three conditions must hold: the screen was paused, a menu has been built (null means
        // none yet), and the cast state differs. Since isConnected always returns false, a
        // recorded false never differs, so this does not fire here.
        if (paused && builtForCastSession != null && builtForCastSession != CastHelper.isConnected()) {
            host.invalidateMenuOnChange();
        }
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Sign-in, sign-out and renewed sessions rebuild the menu, unless the screen is closing.
     */
    public void onSessionChanged() {
        // A finishing activity skips the rebuild, since its menu will not be shown again.
        if (!activity.isFinishing()) {
            host.invalidateMenu();
        }
    }
}
