/*
 * Robolectric tests of server-driven behaviour seen from app launch. launch() returns the intent
 * the launcher ends on. When the server's minimum version is raised, that intent is the expiry
 * screen. Otherwise it is home, and the test renders the catalog's first UI action in a
 * ModalDialogFragment there. catalogUiAction reads that action from the stub catalog file; tests
 * change its JSON before showOnHome attaches the dialog to a new HomeActivity. The tests then
 * check the rendered text and styles, and what button and description taps store in the "go90"
 * preferences.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.uiactions.ModalDialogFragment;
import com.valsatec.go90.enterprise.uiactions.ModalResponse;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.valsatec.go90.enterprise.AppTestSupport.launch;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Extends ServerTest for its stub server, whose minimum version one test changes.
 */
public class RemoteActionsTest extends ServerTest {

    @Test
    public void launcherEndsOnTheExpiryScreenWhenTheServerSaysTheAppIsObsolete() throws Exception {
        // "999.0" is above the app's version, so the launcher must route to the expiry screen
        // instead of home.
        server.setMinimumVersion("999.0");
        Intent next = launch();
        assertEquals(AppExpiryActivity.class.getName(), next.getComponent().getClassName());

        AppExpiryActivity expiry = Robolectric.buildActivity(AppExpiryActivity.class, next).setup().get();
        // Pressing back must not finish the expiry screen, so the user cannot get past it.
        expiry.onBackPressed();
        assertFalse(expiry.isFinishing());
    }

    /**
     * No screen of the app opens the bootup's UI actions by itself (it keeps only their ids, under
     * "uiAction"), so the test hands the catalog's modal to the dialog on the home screen.
     */
    @Test
    public void bootupUiActionModalShowsOnHomeAndItsButtonConsumesTheAction() throws Exception {
        Application app = Go90Application.getInstance();
        Intent home = launch();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // After launch, the preference "uiAction" holds the value the launch stored for the
        // bootup's UI actions.
        SharedPreferences prefs = app.getSharedPreferences("go90", Context.MODE_PRIVATE);
        assertEquals("welcome-", prefs.getString("uiAction", null));

        JsonObject action = catalogUiAction();
        // Parses the same JSON the server sends into the model the dialog is built from.
        ModalResponse modal = new Gson().fromJson(action, ModalResponse.class);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ModalDialogFragment dialog = ModalDialogFragment.newInstance(modal);
        // commitNow adds the fragment at once, but its view can appear later, hence the wait.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "uiAction").commitNow();
        waitFor(() -> dialog.getView() != null);

        TextView title = dialog.getView().findViewById(R.id.tvRemoteActionTitle);
        TextView button1 = dialog.getView().findViewById(R.id.tvRemoteActionButton1);
        assertEquals(action.get("titleText").getAsString(), title.getText().toString());
        // "Got it" is the title of button1 in the stub catalog's first UI action.
        assertEquals("Got it", button1.getText().toString());

        tap(button1);
        // The button's action removes the "uiAction" key; the test waits because the removal may
        // happen after the tap returns.
        waitFor(() -> !prefs.contains("uiAction"));
    }

    /**
     * The catalog's modal with its title and description given as styled runs: the title's first
     * run is empty, and only the description's first run is bold. A tap on the description stores
     * the setting that its own tap action carries.
     */
    @Test
    public void modalRunsShowTheirTextAndEachRunKeepsItsOwnStyleAndTheDescriptionTapStoresItsSetting() throws Exception {
        Intent home = launch();
        JsonObject action = catalogUiAction();
        // The plain title is removed so that the attributed title is used instead.
        action.remove("titleText");
        action.add("titleAttributedString", new Gson().fromJson(
                "{\"attributes\": [{\"text\": \"\"}, {\"text\": \"New\"}]}", JsonObject.class));
        action.add("descriptionAttributedString", new Gson().fromJson("{\"attributes\": ["
                + "{\"text\": \"Fresh\", \"font\": {\"bold\": true}}, {\"text\": \"episodes\"}], \"onTap\": {\"action\": \"FileStorage\", "
                + "\"fileStorageAction\": {\"set\": \"seenFresh\", \"value\": \"yes\"}}}", JsonObject.class));
        ModalDialogFragment dialog = showOnHome(home, action);

        TextView title = dialog.getView().findViewById(R.id.tvRemoteActionTitle);
        assertEquals("New", title.getText().toString());
        Spanned description = (Spanned) ((TextView) dialog.getView().findViewById(R.id.tvRemoteActionDescription)).getText();
        // Each run of the description is followed by a space: "Fresh" + " " + "episodes" + " "
        // gives 15 characters. The title, by contrast, must read exactly "New", with the empty
        // first run adding nothing.
        assertEquals("Fresh episodes ", description.toString());
        // Exactly one StyleSpan, ending at 5 ("Fresh".length()), so the bold covers only the first
        // run and not the space after it.
        StyleSpan[] bold = description.getSpans(0, description.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals("Fresh".length(), description.getSpanEnd(bold[0]));

        tap(dialog.getView().findViewById(R.id.tvRemoteActionDescription));
        // The description's tap action stores seenFresh = "yes" and dismisses the dialog; the test
        // waits for removal, then reads the preference.
        waitFor(() -> !dialog.isAdded());
        assertEquals("yes", Go90Application.getInstance().getSharedPreferences("go90", Context.MODE_PRIVATE).getString("seenFresh", null));
    }

    /**
     * The catalog's modal with a first button that has no action and a second button that sets a
     * float setting with no value.
     */
    @Test
    public void modalButtonWithoutAnActionKeepsTheDialogOpenAndAFloatWithoutAValueIsNotStored() throws Exception {
        Intent home = launch();
        JsonObject action = catalogUiAction();
        // An empty onTap object gives button1 no action, so tapping it must leave the dialog
        // showing.
        action.getAsJsonObject("button1").add("onTap", new JsonObject());
        // button2 sets "volume" as a float but gives no value; the dialog still closes, but
        // nothing is stored.
        action.add("button2", new Gson().fromJson("{\"title\": \"Save\", \"onTap\": {\"action\": \"FileStorage\", "
                + "\"fileStorageAction\": {\"set\": \"volume\", \"type\": \"float\"}}}", JsonObject.class));
        ModalDialogFragment dialog = showOnHome(home, action);

        tap(dialog.getView().findViewById(R.id.tvRemoteActionButton1));
        assertTrue(dialog.getDialog().isShowing());

        tap(dialog.getView().findViewById(R.id.tvRemoteActionButton2));
        waitFor(() -> !dialog.isAdded());
        assertFalse(Go90Application.getInstance().getSharedPreferences("go90", Context.MODE_PRIVATE).contains("volume"));
    }

    /**
     * Builds a new HomeActivity on each call and attaches the dialog in the same way as the bootup
     * test.
     */
    private static ModalDialogFragment showOnHome(Intent home, JsonObject action) throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ModalDialogFragment dialog = ModalDialogFragment.newInstance(new Gson().fromJson(action, ModalResponse.class));
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "uiAction").commitNow();
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    /**
     * Parses the file again on each call, so one test's changes to the returned object never reach
     * another test. The path is relative to the working directory, and the first element of
     * settings.uiActions must exist or this throws.
     */
    private static JsonObject catalogUiAction() throws Exception {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/catalog.json"),
                StandardCharsets.UTF_8)) {
            JsonObject catalog = new Gson().fromJson(reader, JsonObject.class);
            return catalog.getAsJsonObject("settings").getAsJsonArray("uiActions").get(0).getAsJsonObject();
        }
    }
}
