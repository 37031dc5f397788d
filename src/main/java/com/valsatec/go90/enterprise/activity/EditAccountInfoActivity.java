/*
 * Holds the flow that the single-field account edit screens share. A subclass supplies the layout,
 * the view whose isValid gates the form, and the success message, and it starts saveChanges from
 * onSubmit. saveChanges sends userInfo through userDataRepository. When that succeeds, it
 * refreshes sessionStore, shows the message and returns userInfo to the caller. When it fails, the
 * error goes to onSessionResult, which shows a dialog for a refused change or falls back to the
 * base handling. originalValue and userInfo are shared state that subclasses fill before saving.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import javax.inject.Inject;

import bolts.Continuation;
import bolts.Task;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ChangePasswordException;
import com.valsatec.go90.enterprise.data.ProfileStore;
import com.valsatec.go90.enterprise.data.UserUpdateException;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.model.UserUpdateResult;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.LoginStore;
import com.valsatec.go90.enterprise.util.UserUpdateListener;
import com.valsatec.go90.enterprise.view.AccountInfoView;

/**
 * Base of the screens that change one account field. A subclass reads its starting value into
 * originalValue and the account into userInfo, writes the new value into userInfo and saves it.
 * A saved change closes the screen with the changed account as the result.
 */
public abstract class EditAccountInfoActivity extends BaseMenuActivity {
    /**
     * The canonical name prefixes the extra key, so the key stays unique to this class.
     */
    private static final String CLASS_NAME = EditAccountInfoActivity.class.getCanonicalName();

    /**
     * The account as a UserInfo, both in the starting intent and in the result.
     */
    public static final String EXTRA_USER_INFO = CLASS_NAME + ".UserInfo";

    /**
     * Reloaded after every saved change, so the other screens show the account as it now is.
     */
    @Inject
    ProfileStore sessionStore;

    /**
     * Filled by subclasses; nothing in this class reads it.
     */
    protected String originalValue;
    /**
     * saveChanges sends this object and finishEditing returns it, so a subclass must set the new
     * value on it before saving.
     */
    protected UserInfo userInfo;

    protected abstract int getLayoutId();

    protected abstract AccountInfoView getAccountInfoView();

    protected abstract void showUpdatedMessage();

    /**
     * Called when the user asks to save.
     */
    protected abstract void onSubmit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before setContentView, so sessionStore is set before any subclass view
        // code can reach saveChanges.
        Go90Application.getInstance().getComponent().inject(this);
        setContentView(getLayoutId());
    }

    /**
     * The edit screens are opened from the account screen and lead back to it.
     */
    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isFormValid() {
        return getAccountInfoView().isValid();
    }

    /**
     * Sends userInfo as it now is. Failures go to onSessionResult.
     */
    protected void saveChanges() {
        // The progress message is hidden as the first step of the continuation, on both the
        // success and the failure path.
        showProgressMessageRes(R.string.loading);
        // The continuation runs on Task.UI_THREAD_EXECUTOR, so the dialogs, the message and finish
        // all run on the main thread.
        userDataRepository.updateUser(userInfo).continueWith(new Continuation<UserUpdateResult, Void>() {
            @Override
            public Void then(Task<UserUpdateResult> task) throws Exception {
                hideProgressDialog();
                if (task.isFaulted()) {
                    onSessionResult(task.getError());
                } else {
                    // The store is refreshed before the screen closes, so screens resumed
                    // afterwards can read the saved account.
                    sessionStore.refresh(EditAccountInfoActivity.this);
                    showUpdatedMessage();
                    finishEditing();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Changes the password, as changePassword does.
     */
    protected void updateUser(String email, String currentPassword, String newPassword,
            ConfigPreference passwordPreference, LoginStore loginStore, ProfileStore profileStore,
            UserUpdateListener listener) {
        // This only forwards its arguments unchanged to changePassword.
        changePassword(email, currentPassword, newPassword, passwordPreference, loginStore, profileStore, listener);
    }

    protected void finishEditing() {
        // The result carries userInfo as the subclass changed it, not the value the screen was
        // opened with.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_INFO, userInfo));
        finish();
    }

    /**
     * A refused change is explained and the screen stays open: a refused password with the
     * server's reason, a taken user name with its alternatives, a taken email, or the reason of
     * another refusal. Other failures take the usual session handling.
     */
    @Override
    protected void onSessionResult(Exception exception) {
        // Only a UserUpdateException is treated as a refused change; every other error goes to the
        // inherited handling and no dialog is shown here.
        if (!(exception instanceof UserUpdateException)) {
            super.onSessionResult(exception);
            return;
        }
        UserUpdateException error = (UserUpdateException) exception;
        UserUpdateResult result = error.getResult();
        String message;
        // The cases are checked in order. A password cause wins. Next come suggested user names,
        // then code 409 for the email, then any other 4xx that has a message. For example, 409
        // with no user names shows email_in_use, 422 with a message shows that message, and 500
        // falls through to the network error.
        if (error.getCause() instanceof ChangePasswordException) {
            message = error.getCause().getMessage();
        } else if (result != null && result.getUserNames() != null) {
            message = getString(R.string.username_conflict, TextUtils.join(", ", result.getUserNames()));
        } else if (error.getCode() == 409) {
            message = getString(R.string.email_in_use);
        } else if (error.getCode() >= 400 && error.getCode() < 500 && !TextUtils.isEmpty(error.getMessage())) {
            message = error.getMessage();
        } else {
            // A failure that matches none of the cases gets the generic network error, and the
            // return skips the dialog below.
            showDefaultNetworkError();
            return;
        }
        // The OK button has no listener, so it only dismisses the dialog and the edit screen stays
        // open with its input.
        DialogUtils.showDialog(new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null));
    }
}
