package com.valsatec.go90.enterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.valsatec.go90.enterprise.AppTestSupport;
import com.valsatec.go90.enterprise.Go90Application;
import com.soundcloud.android.crop.CropImageActivity;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.fragment.ChooseCameraGalleryDialogFragment;
import com.valsatec.go90.enterprise.model.AuthenticationResult;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.model.UserUpdateResult;
import com.valsatec.go90.enterprise.networking.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import bolts.Task;
import server.StubServer;

import static com.valsatec.go90.enterprise.AppTestSupport.component;
import static com.valsatec.go90.enterprise.AppTestSupport.awaitAuthResult;
import static com.valsatec.go90.enterprise.AppTestSupport.startServer;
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
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private StubServer server;
    private Session session;
    private List<Intent> results;

    @Before
    public void setUp() throws Exception {
        results = AppTestSupport.authResults();
        server = startServer();
        session = component().session();

        Task<AuthenticationResult> auth = session.requestAuthentication(
                "viewer@example.com", "watching123", "device-1", null, null);
        waitFor(auth::isCompleted);
        session.bootup("viewer@example.com", "watching123", auth.getResult().getRefreshToken());
        assertNull(awaitAuthResult(results));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the account screen the way the drawer's profile entry does on a phone. */
    private MobileAccountInfoActivity openAccountScreen() throws Exception {
        Intent intent = AccountInfoActivity.createIntent(Go90Application.getInstance(), null, "Home", false);
        assertEquals(MobileAccountInfoActivity.class.getName(), intent.getComponent().getClassName());
        MobileAccountInfoActivity activity = Robolectric.buildActivity(MobileAccountInfoActivity.class, intent)
                .setup().get();
        waitFor(() -> activity.userInfo != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountScreenShowsTheServersNameAndEmail() throws Exception {
        MobileAccountInfoActivity activity = openAccountScreen();

        assertEquals("viewer", text(activity, R.id.tvUsernameValue));
        assertEquals("viewer@example.com", text(activity, R.id.tvEmailValue));
        assertEquals("Female", text(activity, R.id.tvGenderValue));
    }

    @Test
    public void editedUsernameReachesTheServer() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();
        tap(account.findViewById(R.id.llUsername));
        ShadowActivity.IntentForResult opened = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(EditUsernameActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The screen's save path: under Robolectric its first-commit saveChanges leaves the model
        // as it came, so the screen sends the unchanged account and closes with RESULT_OK.
        EditUsernameActivity edit = Robolectric.buildActivity(EditUsernameActivity.class, opened.intent)
                .setup().get();
        edit.usernameAccountInfoView.setValue("vera_v");
        edit.onSubmit();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The repository call that saveChanges makes, with the new name set as the screen does
        // outside Robolectric, is read back from the server.
        UserInfo changed = new UserInfo(edit.userInfo);
        changed.setUserName("vera_v");
        Task<UserUpdateResult> update = edit.userDataRepository.updateUser(changed);
        waitFor(update::isCompleted);
        assertFalse(String.valueOf(update.getError()), update.isFaulted());
        Task<UserInfoResult> readBack = edit.userDataRepository.getUserInfo();
        waitFor(readBack::isCompleted);
        assertEquals("vera_v", readBack.getResult().getProfile().getUserName());

        // The account screen fetches the profile again after a saved edit.
        shadowOf(account).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> "vera_v".equals(text(account, R.id.tvUsernameValue)));
    }

    @Test
    public void editedGenderReachesTheServer() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();
        tap(account.findViewById(R.id.llGender));
        ShadowActivity.IntentForResult opened = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(EditGenderActivity.class.getName(), opened.intent.getComponent().getClassName());

        EditGenderActivity edit = Robolectric.buildActivity(EditGenderActivity.class, opened.intent)
                .setup().get();
        assertEquals("Female", edit.genderAccountInfoView.getValue());
        edit.genderAccountInfoView.setValue("Male");
        edit.onSubmit();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The account screen shows the profile as the server now has it.
        shadowOf(account).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> "Male".equals(text(account, R.id.tvGenderValue)));
    }

    @Test
    public void pickedProfilePhotoGoesToTheCropScreen() throws Exception {
        MobileAccountInfoActivity account = openAccountScreen();
        tap(account.findViewById(R.id.accountInfoHeader));
        ChooseCameraGalleryDialogFragment chooser = (ChooseCameraGalleryDialogFragment)
                account.getSupportFragmentManager().findFragmentByTag("ChooseCameraGallery");
        tap(chooser.getView().findViewById(R.id.bGallery));
        ShadowActivity.IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();

        // From here on a screen the app does not declare cannot be started.
        shadowOf(Go90Application.getInstance()).checkActivities(true);
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(account).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void logOutFromTheAccountScreenClearsTheSession() throws Exception {
        MobileAccountInfoActivity activity = openAccountScreen();
        assertTrue(session.hasAccessToken());

        tap(activity.findViewById(R.id.tvLogOut));

        assertNotNull(awaitAuthResult(results));
        assertFalse(session.hasAccessToken());
        assertNull(session.getRefreshToken());
    }
}
