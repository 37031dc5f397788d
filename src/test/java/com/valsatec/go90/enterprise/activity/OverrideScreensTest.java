/*
 * One Robolectric test launches the app and then builds the menu override and theme selection
 * screens from their createIntent methods. On each screen, tapping the select row opens a list
 * dialog fragment. listed finds that dialog by tag and counts its RecyclerView's items, and the
 * test expects the two entries the stub server provides.
 */
package com.valsatec.go90.enterprise.activity;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;

/**
 * The menu and theme override screens of the advanced settings, opened in a running app.
 */
public class OverrideScreensTest extends ServerTest {

    /** The number of rows of the list dialog that a tap opened. */
    private static int listed(AppCompatActivity screen, String tag) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // getView is null until the dialog has been shown, so this helper must be called only
        // after the tap.
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void firstTapListsTheServersMenusAndThemes() throws Exception {
        // launch is called only for its effect on the running app. Its returned intent is not
        // used.
        launch();

        MenuOverrideActivity menus = Robolectric.buildActivity(MenuOverrideActivity.class,
                MenuOverrideActivity.createIntent(Go90Application.getInstance(), "AdvancedSettings")).setup().get();
        tap(menus.findViewById(R.id.tvSelectMenu));
        assertEquals(2, listed(menus, "MenusDialog"));

        ThemeSelectionActivity themes = Robolectric.buildActivity(ThemeSelectionActivity.class,
                ThemeSelectionActivity.createIntent(Go90Application.getInstance())).setup().get();
        tap(themes.findViewById(R.id.tvSelectTheme));
        assertEquals(2, listed(themes, "ThemesDialog"));
    }
}
