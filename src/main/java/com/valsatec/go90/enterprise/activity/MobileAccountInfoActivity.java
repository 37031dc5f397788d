/*
 * Extends the base account screen with the rows for user name, email, password and gender.
 * populateFields fills those rows from userInfo. Each row click opens its edit screen with a
 * request code, once the profile has loaded. onActivityResult fetches the profile again for any of
 * those codes that returns RESULT_OK, then fills the rows again. The delete and log-out actions
 * call into the base class.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.model.UserInfoResult;
import com.valsatec.go90.enterprise.util.CredentialCipher;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.Logger;

/**
 * The phone account screen. Under the header, one row per account field opens that field's
 * edit screen; the profile is fetched again when an edit screen saved a change. Deleting the
 * account asks first; logging out ends the session.
 */
public class MobileAccountInfoActivity extends AccountInfoActivity {
    private static final String TAG = MobileAccountInfoActivity.class.getSimpleName();

    /**
     * Request codes of the edit screens. 113 (photo) and the crop code belong to the base class.
     */
    private static final int REQUEST_EDIT_USERNAME = 120;
    /**
     * Each edit screen has its own code, but all four are handled the same way in
     * onActivityResult.
     */
    private static final int REQUEST_EDIT_EMAIL = 121;
    private static final int REQUEST_EDIT_PASSWORD = 122;
    private static final int REQUEST_EDIT_GENDER = 123;

    /**
     * Shown for a password that is set, so the screen never shows it.
     */
    private static final String PASSWORD_MASK = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022";

    @BindView(R.id.tvUsernameValue)
    TextView usernameValue;
    @BindView(R.id.tvEmailValue)
    TextView emailValue;
    @BindView(R.id.tvPasswordValue)
    TextView passwordValue;
    @BindView(R.id.tvGenderValue)
    TextView genderValue;

    /**
     * The screen item and the page it was opened from, for the drawer and for analytics.
     */
    public static Intent createIntent(Context context, DynamicMenu.Item screen, String from) {
        return new Intent(context, MobileAccountInfoActivity.class)
                .putExtra(BaseDrawerActivity.EXTRA_MENU_ITEM, screen)
                .putExtra(REFERRER_PAGE_EXTRA, from);
    }

    @Override
    protected void populateFields() {
        // The base fields are filled first, and then this screen's rows.
        super.populateFields();
        // This assumes userInfo is already set; the row clicks check for null, but this method
        // does not.
        usernameValue.setText(userInfo.getUserName());
        emailValue.setText(userInfo.getEmail());
        // A null or empty password shows a blank row instead of the mask.
        passwordValue.setText(TextUtils.isEmpty(userInfo.getPassword()) ? "" : PASSWORD_MASK);
        genderValue.setText(userInfo.getGender());
    }

    /**
     * Rows do nothing until the profile has loaded.
     */
    @OnClick(R.id.llUsername)
    void onUsernameClick() {
        if (userInfo != null) {
            // The current user name is the edit screen's starting value, and the whole userInfo
            // goes with it for saving.
            startActivityForResult(EditUsernameActivity.createIntent(this, userInfo.getUserName(), userInfo, getPageName()), REQUEST_EDIT_USERNAME);
        }
    }

    @OnClick(R.id.llEmail)
    void onEmailClick() {
        if (userInfo != null) {
            startActivityForResult(EditEmailActivity.createIntent(this, userInfo.getEmail(), userInfo, getPageName()), REQUEST_EDIT_EMAIL);
        }
    }

    @OnClick(R.id.llPassword)
    void onPasswordClick() {
        if (userInfo != null) {
            // The password screen gets no starting value, only the account.
            startActivityForResult(EditPasswordActivity.createIntent(this, userInfo, getPageName()), REQUEST_EDIT_PASSWORD);
        }
    }

    @OnClick(R.id.llGender)
    void onGenderClick() {
        if (userInfo != null) {
            startActivityForResult(EditGenderActivity.createIntent(this, userInfo.getGender(), userInfo, getPageName()), REQUEST_EDIT_GENDER);
        }
    }

    @OnClick(R.id.tvDeleteAccount)
    void onDeleteAccountClick() {
        // Cancel has no listener and only dismisses the dialog; deleteAccount runs only from the
        // Delete button.
        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setTitle(R.string.delete_account)
                .setMessage(R.string.delete_account_confirmation)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAccount();
                    }
                }));
    }

    @OnClick(R.id.tvLogOut)
    void onLogOutClick() {
        logout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base class still handles its own request codes, such as the
        // photo code 113.
        super.onActivityResult(requestCode, resultCode, data);
        // For example, code 122 with RESULT_OK triggers a refresh, while 122 with RESULT_CANCELED
        // or the code 113 does not. The edit screen's returned account is not used; the profile is
        // fetched instead.
        boolean editRequest = requestCode == REQUEST_EDIT_USERNAME || requestCode == REQUEST_EDIT_EMAIL
                || requestCode == REQUEST_EDIT_PASSWORD || requestCode == REQUEST_EDIT_GENDER;
        if (editRequest && resultCode == RESULT_OK) {
            refreshUserInfo();
        }
    }

    /**
     * Fetches the saved profile again. As on the first load, the password comes from the stored
     * credentials, which a password change has updated.
     */
    private void refreshUserInfo() {
        // The continuation runs on the UI thread because it updates the views.
        userDataRepository.getUserInfo().continueWith(new Continuation<UserInfoResult, Void>() {
            @Override
            public Void then(Task<UserInfoResult> task) throws Exception {
                // On failure or an empty result, the error is only logged and the rows keep their
                // earlier values.
                if (task.isFaulted() || task.getResult() == null) {
                    Logger.error(TAG, "Could not reload the profile", task.getError());
                } else {
                    // The fetched profile replaces userInfo, so later row clicks start from the
                    // saved values.
                    userInfo = task.getResult().getProfile();
                    userInfo.setPassword(CredentialCipher.decrypt(passwordPref.get()));
                    // The rows are filled again only after the password has been put back on the
                    // new profile.
                    populateFields();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
