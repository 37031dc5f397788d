/*
 * Robolectric tests that drive the phone account screen, MobileAccountInfoActivity, against the
 * stub server behind ServerTest, with the account signed in by setUp. openAccountScreen builds the
 * screen and waits until its userInfo has loaded. openEdit taps a row and builds the edit screen
 * that the tap started. returnResult then hands that screen's result back, and the test waits for
 * the account screen's text to change. The shared session and the results list let tests check
 * token state, the app's auth-result intents, and whether the server accepts a password.
 */
package com.valsatec.go90.enterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.valsatec.go90.enterprise.AppTestSupport;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ProfileListener;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.fragment.ChooseCameraGalleryDialogFragment;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.Profile;
import com.valsatec.go90.enterprise.networking.Session;
import com.valsatec.go90.enterprise.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.awaitAuthResult;
import static com.valsatec.go90.enterprise.AppTestSupport.tap;
import static com.valsatec.go90.enterprise.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone account screen as a signed-in user reaches it from the drawer's profile entry.
 */
public class AccountScreensTest extends ServerTest {

    /**
     * The Session from the app component after sign-in; tests read its tokens and call
     * requestAuthentication on it directly to see what the server now accepts.
     */
    private Session session;
    /**
     * Intents collected by AppTestSupport.authResults; awaitAuthResult reads from this list after
     * log-out or account deletion.
     */
    private List<Intent> results;

    /**
     * Every test starts signed in as the same account; later tests send "watching123" again as the
     * current password or to sign in.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.signIn("viewer@example.com", "watching123");
        session = component().session();
        results = AppTestSupport.authResults();
    }

    /** Opens the account screen the way the drawer's profile entry does on a phone. */
    private MobileAccountInfoActivity openAccountScreen() throws Exception {
        // The assertion checks that the intent built with these arguments resolves to the mobile
        // variant of the account screen in this test configuration.
        Intent intent = AccountInfoActivity.createIntent(Go90Application.getInstance(), null, "Home", false);
        assertEquals(MobileAccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the test touches it.
        MobileAccountInfoActivity activity = Robolectric.buildActivity(MobileAccountInfoActivity.class, intent)
                .setup().get();
        // userInfo is filled asynchronously; idling the main looper afterwards runs any UI updates
        // already posted, so the text views hold the loaded values before assertions.
        waitFor(() -> activity.userInfo != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Casts the view to TextView, so an id for any other view type throws ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountScreenShowsTheServersNameAndEmail() throws Exception {
        MobileAccountInfoActivity activity = openAccountScreen();

        // All three values must match what the stub server returns for the signed-in account.
        assertEquals("viewer", text(activity, R.id.tvUsernameValue));
        assertEquals("viewer@example.com", text(activity, R.id.tvEmailValue));
        assertEquals("Female", text(activity, R.id.tvGenderValue));
    }

    /** Taps the account screen's row and opens the edit screen it starts, as the user sees it. */
    private static <T extends Activity> T openEdit(MobileAccountInfoActivity account, int row, Class<T> type)
            throws Exception {
        // Peeks rather than takes the started intent, so it stays queued for returnResult; call
        // openEdit and returnResult in pairs, or returnResult will match the wrong request.
        tap(account.findViewById(row));
        ShadowActivity.IntentForResult opened = shadowOf(account).peekNextStartedActivityForResult();
        assertEquals(type.getName(), opened.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened.intent).setup().get();
    }

    /** Hands the finished edit screen's result back to the account screen. */
    private static void returnResult(MobileAccountInfoActivity account, Activity edit) {
        // Takes the intent that openEdit peeked; receiveResult needs that exact intent to route
        // the result to the request that started the edit screen.
        ShadowActivity.IntentForResult opened = shadowOf(account).getNextStartedActivityForResult();
        // The result code and data are whatever the edit screen passed to setResult before
        // finishing.
        shadowOf(account).receiveResult(opened.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void editedUsernameAndEmailReachTheServerAndATakenUsernameIsRefused() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();

        // The first name is one the server refuses: the test expects a dialog to show and the edit
        // screen to stay open.
        EditUsernameActivity username = openEdit(account, R.id.llUsername, EditUsernameActivity.class);
        username.usernameAccountInfoView.setValue("pending");
        username.onSubmit();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(username.isFinishing());

        username.usernameAccountInfoView.setValue("vera_v");
        username.onSubmit();
        // Finishing is the sign that the server accepted the second name.
        waitFor(username::isFinishing);
        returnResult(account, username);
        // The account screen shows the new name only once returnResult has delivered the edit
        // screen's result.
        waitFor(() -> "vera_v".equals(text(account, R.id.tvUsernameValue)));

        EditEmailActivity email = openEdit(account, R.id.llEmail, EditEmailActivity.class);
        email.emailAccountInfoView.setValue("vera@example.com");
        email.onSubmit();
        waitFor(email::isFinishing);
        returnResult(account, email);
        waitFor(() -> "vera@example.com".equals(text(account, R.id.tvEmailValue)));
    }

    @Test
    public void savedUsernameReplacesTheCachedOwnProfileAndReachesItsListeners() throws Exception {
        // The cached profile is loaded first, so the test checks that saving replaces an existing
        // entry rather than filling an empty cache.
        ProfileRepository profiles = component().profileRepository();
        Task<Profile> cached = profiles.getCurrentProfile();
        waitFor(cached::isCompleted);
        assertEquals("viewer", cached.getResult().getTitle());
        List<Profile> updates = new ArrayList<>();
        // Collects every profile the repository pushes to its listeners.
        ProfileListener<Profile> listener = updates::add;
        profiles.addListener(listener);
        MobileAccountInfoActivity account = openAccountScreen();

        // Changes userInfo directly and saves, without going through the edit screen.
        account.userInfo.setUserName("vera_v");
        account.saveProfile();
        waitFor(() -> !updates.isEmpty());

        assertEquals("vera_v", updates.get(0).getTitle());
        assertEquals("vera_v", profiles.getCurrentProfile().getResult().getTitle());
        // Removed so that later updates do not reach this test's list.
        profiles.removeListener(listener);
    }

    @Test
    public void passwordChangeNeedsTheCurrentPasswordAndEightCharactersAndReachesTheServer() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();
        EditPasswordActivity edit = openEdit(account, R.id.llPassword, EditPasswordActivity.class);

        // A wrong current password is refused; after the looper idles, the screen is still open.
        edit.currentPasswordAccountInfoView.setValue("not-my-password");
        edit.newPasswordAccountInfoView.setValue("brandnew456");
        edit.confirmNewPasswordAccountInfoView.setValue("brandnew456");
        edit.onSubmit();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());

        // Correct current password, but a new password of six characters, two short of the
        // required eight.
        edit.currentPasswordAccountInfoView.setValue("watching123");
        edit.newPasswordAccountInfoView.setValue("short1");
        edit.confirmNewPasswordAccountInfoView.setValue("short1");
        // Calls the field's focus listener with hasFocus false to simulate leaving the field; that
        // validation writes the message into tvError.
        View newField = edit.newPasswordAccountInfoView.findViewById(R.id.tvField);
        newField.getOnFocusChangeListener().onFocusChange(newField, false);
        assertEquals(edit.getString(R.string.password_must_be_at_least),
                ((TextView) edit.newPasswordAccountInfoView.findViewById(R.id.tvError)).getText().toString());

        // Valid new password with a matching confirmation; this submit should finish with
        // RESULT_OK.
        edit.newPasswordAccountInfoView.setValue("brandnew456");
        edit.confirmNewPasswordAccountInfoView.setValue("brandnew456");
        edit.onSubmit();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // A new sign-in with the new password that completes without fault shows the server stored
        // the change.
        Task<AuthenticationResult> auth = session.requestAuthentication(
                "viewer@example.com", "brandnew456", "device-1", null, null);
        waitFor(auth::isCompleted);
        assertFalse(auth.isFaulted());
    }

    @Test
    public void editedGenderReachesTheServer() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();
        EditGenderActivity gender = openEdit(account, R.id.llGender, EditGenderActivity.class);
        // The edit screen opens prefilled with the value the account screen showed.
        assertEquals("Female", gender.genderAccountInfoView.getValue());

        gender.genderAccountInfoView.setValue("Male");
        gender.onSubmit();
        waitFor(gender::isFinishing);
        returnResult(account, gender);
        waitFor(() -> "Male".equals(text(account, R.id.tvGenderValue)));
    }

    @Test
    public void pickedProfilePhotoGoesToTheCropScreen() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();
        // Tapping the header shows the chooser dialog fragment under the tag
        // "ChooseCameraGallery".
        tap(account.findViewById(R.id.accountInfoHeader));
        ChooseCameraGalleryDialogFragment chooser = (ChooseCameraGalleryDialogFragment)
                account.getSupportFragmentManager().findFragmentByTag("ChooseCameraGallery");
        tap(chooser.getView().findViewById(R.id.bGallery));
        // Takes the gallery pick request so that the next started activity read below is the crop
        // screen.
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();

        // From here on a screen the app does not declare cannot be started.
        shadowOf(Go90Application.getInstance()).checkActivities(true);
        // The picked image arrives as the result's data URI, the way a gallery returns it.
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(account).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void logOutLeavesTheAccountScreenAndClearsTheSession() throws Exception {
        MobileAccountInfoActivity activity = openAccountScreen();
        // Precondition: the signed-in session holds an access token before log-out.
        assertTrue(session.hasAccessToken());

        tap(activity.findViewById(R.id.tvLogOut));

        // Log-out must post an auth result, finish the screen and clear the stored refresh token.
        assertNotNull(awaitAuthResult(results));
        assertTrue(activity.isFinishing());
        assertNull(session.getRefreshToken());
    }

    @Test
    public void deletedAccountLeavesTheAccountScreenAndCannotSignIn() throws Exception {
        MobileAccountInfoActivity activity = openAccountScreen();

        // Delete asks for confirmation in an AlertDialog; its positive button confirms.
        activity.findViewById(R.id.tvDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertNotNull(awaitAuthResult(results));
        assertTrue(activity.isFinishing());
        // Signing in again with the original credentials must fault, showing the server no longer
        // accepts the account.
        Task<AuthenticationResult> auth = session.requestAuthentication(
                "viewer@example.com", "watching123", "device-1", null, null);
        waitFor(auth::isCompleted);
        assertTrue(auth.isFaulted());
    }
}
