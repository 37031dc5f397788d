/*
 * Lets a signed-in user view their profile, change its picture, save edits and delete the account,
 * with a TV or a mobile subclass chosen by createIntent. On creation it injects dependencies, sets
 * the layout and loads the profile, which receives the decrypted stored password before the header
 * is filled. Tapping the header creates an image file and opens a camera-or-gallery chooser; the
 * returned image is cropped square into the cache, loaded as a bitmap, uploaded, and the header
 * updated. pendingPhotoUri holds the one temporary file across these steps and is deleted when the
 * chooser is cancelled or the crop returns. Repository calls run as Bolts tasks whose
 * continuations show and hide a progress dialog.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import bolts.Continuation;
import bolts.Task;

import javax.inject.Inject;
import javax.inject.Named;

import com.soundcloud.android.crop.Crop;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ChangePasswordException;
import com.valsatec.go90.enterprise.data.ProfileRepository;
import com.valsatec.go90.enterprise.data.UserUpdateException;
import com.valsatec.go90.enterprise.fragment.ChooseCameraGalleryDialogFragment;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.model.ChangePasswordResult;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.model.UserUpdateResult;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.FileUtils;
import com.valsatec.go90.enterprise.util.UserUpdateListener;
import com.valsatec.go90.enterprise.util.BitmapLoader;
import com.valsatec.go90.enterprise.util.CredentialCipher;
import com.valsatec.go90.enterprise.view.AccountInfoHeader;

import java.io.File;
import java.util.List;

public abstract class AccountInfoActivity extends BaseMenuActivity {

    private static final String TAG = AccountInfoActivity.class.getSimpleName();

    /**
     * Picks the TV or the mobile subclass by isTvFlow; both receive the same screen and from
     * values.
     */
    public static Intent createIntent(Context context, DynamicMenu.Item screen, String from, boolean isTvFlow) {
        return isTvFlow ? TvAccountInfoActivity.createIntent(context, screen, from) : MobileAccountInfoActivity.createIntent(context, screen, from);
    }

    @Inject ProfileRepository profileRepository;

    @Inject BitmapLoader bitmapLoader;

    @Inject @Named("password") ConfigPreference passwordPref;
    @Inject @Named("facebookLogin") BooleanPreference booleanPreference;

    @BindView(R.id.accountInfoHeader) AccountInfoHeader header;

    protected UserInfo userInfo;
    /**
     * Temporary image file passed to the chooser dialog; null when no photo flow is in progress or
     * none could be created.
     */
    private Uri pendingPhotoUri;

    @OnClick(R.id.accountInfoHeader)
    void onProfileHeaderClick() {
        // Removes a file left from an earlier, unfinished tap, so each tap owns one fresh file.
        if (pendingPhotoUri != null) {
            FileUtils.deleteImageFile(pendingPhotoUri);
        }
        pendingPhotoUri = FileUtils.createImageFile();
        // On a null URI the user gets a storage error toast instead of the chooser.
        if (pendingPhotoUri == null) {
            Toast.makeText(this, R.string.photo_storage_error, Toast.LENGTH_LONG).show();
        } else {
            ChooseCameraGalleryDialogFragment.newInstance(pendingPhotoUri).show(getSupportFragmentManager(), "ChooseCameraGallery");
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return false;
    }

    @Override
    protected String getPageName() {
        return "AccountInfo";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result for request 113 carries a chosen image: a URI in the result data is cropped
        // first, otherwise the file in pendingPhotoUri is; any non-OK result code discards that
        // file.
        if (requestCode == 113) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    startCrop(data.getData());
                } else if (pendingPhotoUri != null) {
                    startCrop(pendingPhotoUri);
                }
            } else {
                FileUtils.deleteImageFile(pendingPhotoUri);
                pendingPhotoUri = null;
            }

            // The profile is reloaded after every result for this request, including a cancelled
            // one.
            loadUserInfo();
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCropResult(resultCode, data);
        }
    }

    /**
     * On success the cropped output is uploaded; on a crop error its message is toasted; a plain
     * cancel shows nothing. The pending file is deleted in every case, since the crop writes to a
     * separate cache path.
     */
    private void handleCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            uploadProfileImage(Crop.getOutput(data));
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }

        FileUtils.deleteImageFile(pendingPhotoUri);
        pendingPhotoUri = null;
    }

    private void startCrop(Uri uri) {
        //Square out put
        Crop.of(uri, Uri.fromFile(new File(getCacheDir(), "cropped.jpg"))).asSquare().start(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before loadUserInfo, which reads the injected passwordPref.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(R.layout.activity_account_info);
        loadUserInfo();
    }

    private void loadUserInfo() {
        showProgressMessageRes(R.string.loading);

        // The continuation runs on the UI thread because it touches the dialog and views. A fault
        // shows the network error dialog; otherwise the fetched profile replaces userInfo and gets
        // the locally stored password, decrypted, before the fields are filled.
        userDataRepository.getUserInfo().continueWith(new Continuation<UserInfoResult, Void>() {
            @Override
            public Void then(Task<UserInfoResult> task) throws Exception {
                hideProgressDialog();

                if (task.isFaulted()) {
                    showNetworkErrorDialog(true);
                } else {
                    userInfo = task.getResult().getProfile();
                    userInfo.setPassword(CredentialCipher.decrypt(passwordPref.get()));
                    populateFields();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * On success the session is logged out; a failure shows the default network error and leaves
     * the session as it was.
     */
    protected void deleteAccount() {
        showProgressMessageRes(R.string.deleting);

        userDataRepository.deleteAccount().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                hideProgressDialog();

                if (task.isFaulted()) {
                    showDefaultNetworkError();
                } else {
                    session.logout();
                }

                return null;
            }
        });
    }

    /**
     * Chooses a message from what the server returned: a result listing conflicting usernames
     * shows them joined by commas, e.g. [a, b] gives "a, b" inside the username_conflict text; no
     * result with code 409 shows the email-in-use message; anything else, including a result
     * without usernames, gets the default error.
     */
    protected void onProfileUpdateFailed(UserUpdateException error) {
        UserUpdateResult result = error.getResult();

        if (result != null) {
            List<String> usernames = result.getUserNames();

            if (usernames != null) {
                String message = String.format(getString(R.string.username_conflict), TextUtils.join(", ", usernames));

                DialogUtils.showDialog(
                        new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(R.string.ok, null)
                );
            } else {
                showDefaultNetworkError();
            }

        } else if (error.getCode() == 409) {
            DialogUtils.showDialog(
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.email_in_use)
                            .setPositiveButton(R.string.ok, null)
            );

        } else {
            showDefaultNetworkError();
        }
    }

    protected void populateFields() {
        header.setUserInfo(userInfo);
    }

    /**
     * Sends the changed fields of userInfo. A refusal reaches the listener as the
     * UserUpdateException the repository raised; any other failure is wrapped in one.
     */
    protected void updateUser(UserInfo userInfo, final UserUpdateListener listener) {
        showProgressMessageRes(R.string.loading);
        userDataRepository.updateUser(userInfo).continueWith(new Continuation<UserUpdateResult, Void>() {
            @Override
            public Void then(Task<UserUpdateResult> task) throws Exception {
                hideProgressDialog();
                if (task.isFaulted()) {
                    Exception error = task.getError();
                    listener.onError(error instanceof UserUpdateException
                            ? (UserUpdateException) error : new UserUpdateException(error));
                } else {
                    // Success marks the profile as updated in the profile repository before the
                    // listener is told.
                    profileRepository.setProfileUpdated(true);
                    listener.onSuccess();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * A password change the server refuses goes to onChangePasswordFailed; other failures to the
     * listener.
     */
    @Override
    protected void onChangePasswordError(Exception error, UserUpdateListener listener) {
        if (error instanceof ChangePasswordException) {
            onChangePasswordFailed((ChangePasswordException) error);
        } else {
            super.onChangePasswordError(error, listener);
        }
    }

    /**
     * Shows the server's reason for refusing a new password, or the default error without one.
     */
    public void onChangePasswordFailed(ChangePasswordException exception) {
        ChangePasswordResult result = exception.getResult();
        // A missing or empty error text counts as no reason.
        if (result != null && !TextUtils.isEmpty(result.getError())) {
            DialogUtils.showDialog(new AlertDialog.Builder(this)
                    .setMessage(result.getError())
                    .setPositiveButton(R.string.ok, null));
        } else {
            showDefaultNetworkError();
        }
    }

    /**
     * Sends the whole current userInfo; success repaints the header from it, and failure goes
     * through onProfileUpdateFailed.
     */
    protected void saveProfile() {
        updateUser(userInfo, new UserUpdateListener() {
            @Override
            public void onSuccess() {
                populateFields();
            }

            @Override
            public void onError(UserUpdateException error) {
                onProfileUpdateFailed(error);
            }
        });
    }

    /**
     * The URI is first loaded into a bitmap, and only a non-null bitmap is uploaded. The local
     * file at uri is deleted after a failed load, and after the upload finishes whether it
     * succeeded or not.
     */
    protected void uploadProfileImage(final Uri uri) {
        showProgressMessageRes(R.string.loading_image_);

        bitmapLoader.load(AccountInfoActivity.this, uri, new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) throws Exception {
                final Bitmap bitmap = task.getResult();
                hideProgressDialog();

                if (bitmap == null) {
                    Toast.makeText(AccountInfoActivity.this, R.string.add_pic_error, Toast.LENGTH_LONG).show();
                    FileUtils.deleteImageFile(uri);
                } else {
                    userDataRepository.uploadProfileImage(uri).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> task) throws Exception {
                            if (task.isFaulted()) {
                                Toast.makeText(AccountInfoActivity.this, R.string.upload_pic_error, Toast.LENGTH_LONG).show();
                            } else {
                                // After a successful upload, the refresh, the profile-updated flag
                                // and the new header image are applied 1000 ms later through a
                                // Handler on the UI thread; the header shows the locally loaded
                                // bitmap.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        userDataRepository.getUserInfo();
                                        profileRepository.setProfileUpdated(true);
                                        header.setUserImage(bitmap);
                                    }
                                }, 1000);
                            }
                            FileUtils.deleteImageFile(uri);

                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }

                return null;
            }
        });
    }

}
