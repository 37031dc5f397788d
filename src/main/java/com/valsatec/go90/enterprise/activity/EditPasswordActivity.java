/*
 * Changes the user's password through three PasswordAccountInfoViews for the current, new and
 * confirmation values. onCreate injects dependencies, decrypts the stored password from
 * passwordPref into originalValue, and wires the change and focus listeners plus the Next/Done
 * keyboard chain. The listeners set each field's editing, complete or error display. Except when
 * an empty current field loses focus, they then refresh the cached passwordValid flag. Edits to
 * the new or confirm field also post validateRunnable on a Handler 200 ms later, so the match
 * check waits for a pause in typing. Done on the confirm field calls onSubmit, which saves only
 * when passwordValid is true.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import javax.inject.Inject;
import javax.inject.Named;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.UserUpdateException;
import com.valsatec.go90.enterprise.model.UserInfo;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.CredentialCipher;
import com.valsatec.go90.enterprise.util.LoginStore;
import com.valsatec.go90.enterprise.util.UserUpdateListener;
import com.valsatec.go90.enterprise.view.AccountInfoView;
import com.valsatec.go90.enterprise.view.PasswordAccountInfoView;

public class EditPasswordActivity extends EditAccountInfoActivity{


    @SuppressWarnings("SameReturnValue")
    public static String getVersionTag(){
        return "398cb1a9";
    }

    @BindView(R.id.currentPasswordAccountInfoView) PasswordAccountInfoView currentPasswordAccountInfoView;
    @BindView(R.id.newPasswordAccountInfoView) PasswordAccountInfoView newPasswordAccountInfoView;
    @BindView(R.id.confirmNewPasswordAccountInfoView) PasswordAccountInfoView confirmNewPasswordAccountInfoView;

    @Inject @Named("password") ConfigPreference passwordPref;
    @Inject LoginStore loginStore;

    /**
     * Created during field initialization, so it posts to the thread that built the activity,
     * normally the main thread, where validateRunnable can touch the views.
     */
    private final Handler handler = new Handler();
    /**
     * Cached result of isFormValid, refreshed by the listeners and by validateRunnable; onSubmit
     * reads this instead of rechecking.
     */
    private boolean passwordValid;

    /**
     * Attached only to the confirm field as its Done action; returning false leaves the action
     * unconsumed.
     */
    private final TextView.OnEditorActionListener submitListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                onSubmit();
            return false;
        }
    };

    /**
     * While typing, the current field turns complete as soon as it equals the stored password and
     * otherwise shows editing without an error; the invalid mark waits for focus loss.
     */
    private final AccountInfoView.ValueChangedListener currentPasswordChangeListener = new AccountInfoView.ValueChangedListener() {
        @Override
        public void onValueChanged(final AccountInfoView accountInfoView) {
            if (currentPasswordAccountInfoView.getValue().equals(originalValue)) {
                currentPasswordAccountInfoView.clearError();
                currentPasswordAccountInfoView.showComplete();
            } else {
                currentPasswordAccountInfoView.showEditing();
                currentPasswordAccountInfoView.clearError();
            }
            updatePasswordValid();
        }
    };

    /**
     * Shared by the new and confirm fields, so an edit in either one restarts the match check.
     */
    private final AccountInfoView.ValueChangedListener newPasswordChangeListener = new AccountInfoView.ValueChangedListener() {
        @Override
        public void onValueChanged(final AccountInfoView accountInfoView) {
            // Debounce the match check between the new and confirm fields
            handler.removeCallbacks(validateRunnable);
            // Example: three keystrokes 100 ms apart leave only one run, 200 ms after the last.
            handler.postDelayed(validateRunnable, 200);
            // This call is not debounced, so passwordValid follows the text immediately, before
            // the visual match check runs.
            updatePasswordValid();
        }
    };

    /**
     * On focus loss, an empty field clears its state and returns without refreshing passwordValid.
     * A match with the stored password shows complete, and anything else is marked invalid.
     * Gaining focus only refreshes passwordValid.
     */
    private final AccountInfoView.ValueFocusListener currentPasswordFocusListener = new AccountInfoView.ValueFocusListener() {
      @Override public void onValueFocusChanged(final AccountInfoView accountInfoView, final boolean hasFocus) {
        if (!hasFocus) {
          if (currentPasswordAccountInfoView.isValueEmpty()) {
            currentPasswordAccountInfoView.showEditing();
            currentPasswordAccountInfoView.clearError();
            return;
          } else if (currentPasswordAccountInfoView.getValue().equals(originalValue)) {
            currentPasswordAccountInfoView.clearError();
            currentPasswordAccountInfoView.showComplete();
          } else {
            currentPasswordAccountInfoView.showEditing();
            currentPasswordAccountInfoView.markInvalid();
          }
        }
          updatePasswordValid();

      }
    };

    private final AccountInfoView.ValueFocusListener newPasswordFocusListener = new AccountInfoView.ValueFocusListener() {
        @Override
        public void onValueFocusChanged(final AccountInfoView accountInfoView, final boolean hasFocus) {
            if (!hasFocus) {
                // No error when the field is empty, or when the view's own rule passes and the
                // value differs from the stored password. Otherwise, reusing the stored password
                // gets the used-before message and everything else gets the must-be-at-least
                // message.
                if (newPasswordAccountInfoView.isValueEmpty() || (newPasswordAccountInfoView.isValid() && !newPasswordAccountInfoView.getValue().equals(originalValue))) {
                    newPasswordAccountInfoView.clearError();
                } else {
                    if (newPasswordAccountInfoView.getValue().equals(originalValue)) {
                        newPasswordAccountInfoView.showError(R.string.password_used_before);
                    }
                    else {
                        newPasswordAccountInfoView.showError(R.string.password_must_be_at_least);
                    }
                }
            }
            updatePasswordValid();
        }
    };

    /**
     * Compares new and confirm after the debounce. A confirm value that is still a prefix of new
     * counts as unfinished rather than mismatched. For example, new "abc123" with confirm "abc"
     * falls through to the isValid branch, while confirm "abd" flags both fields. An empty confirm
     * is a prefix of anything, and two empty fields skip the complete branch because new must be
     * non-empty.
     */
    private final Runnable validateRunnable = new Runnable() {
        @Override
        public void run() {
            final String newPassword = newPasswordAccountInfoView.getValue();
            final String confirmPassword = confirmNewPasswordAccountInfoView.getValue();

            if (!newPassword.startsWith(confirmPassword)) {
                newPasswordAccountInfoView.showEditing();
                newPasswordAccountInfoView.showError(R.string.passwords_do_not_match);
                confirmNewPasswordAccountInfoView.showEditing();
                confirmNewPasswordAccountInfoView.markInvalid();
            } else if (!TextUtils.isEmpty(newPassword) && newPassword.equals(confirmPassword)) {
                newPasswordAccountInfoView.clearError();
                newPasswordAccountInfoView.showComplete();
                confirmNewPasswordAccountInfoView.clearError();
                confirmNewPasswordAccountInfoView.showComplete();
            } else if (newPasswordAccountInfoView.isValid()) {
                newPasswordAccountInfoView.clearError();
                newPasswordAccountInfoView.showComplete();
                confirmNewPasswordAccountInfoView.showEditing();
                confirmNewPasswordAccountInfoView.clearError();
            } else {
                newPasswordAccountInfoView.showEditing();
                newPasswordAccountInfoView.clearError();
                confirmNewPasswordAccountInfoView.showEditing();
                confirmNewPasswordAccountInfoView.clearError();
            }
            updatePasswordValid();
        }
    };

    @Override
    protected String getScreenName() {
        return "EditPassword";
    }


    public static Intent createIntent(final Context context, UserInfo userInfo, String source){
        final Intent intent = new Intent(context, EditPasswordActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        intent.putExtra(BaseActivity.EXTRA_SOURCE, source);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_password;
    }

    @Override
    protected AccountInfoView getAccountInfoView() {
        // The new-password field is the view handed to the base class.
        return newPasswordAccountInfoView;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before passwordPref is read below, because injected fields are null until
        // then.
        Go90Application.getInstance().getComponent().inject(this);

        userInfo = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        // Unlike the other edit screens, originalValue here is the decrypted stored password
        // rather than an Intent extra, and the current field must match it.
        originalValue = CredentialCipher.decrypt(passwordPref.get());

        currentPasswordAccountInfoView.setOnValueChangedListener(currentPasswordChangeListener);
        newPasswordAccountInfoView.setOnValueChangedListener(newPasswordChangeListener);
        confirmNewPasswordAccountInfoView.setOnValueChangedListener(newPasswordChangeListener);

          //setting focus changed listeners on the current and new password views
            currentPasswordAccountInfoView.setOnValueFocusListener(currentPasswordFocusListener);

            newPasswordAccountInfoView.setOnValueFocusListener(newPasswordFocusListener);

        // Next moves focus from current to new to confirm; only confirm has Done, which submits.
        currentPasswordAccountInfoView.setNextFieldId(newPasswordAccountInfoView.getId());
        currentPasswordAccountInfoView.setEditorInfo(EditorInfo.IME_ACTION_NEXT);
        newPasswordAccountInfoView.setNextFieldId(confirmNewPasswordAccountInfoView.getId());
        newPasswordAccountInfoView.setEditorInfo(EditorInfo.IME_ACTION_NEXT);
        confirmNewPasswordAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, submitListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending validateRunnable so it cannot run against the views of a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void saveChanges() {
        // Sends the email, current password and new password to the inherited updateUser, along
        // with the password preference and the login and session stores.
        // EditPasswordActivity.super is needed because plain super inside the anonymous listener
        // would name the listener's own superclass.
        updateUser(userInfo.getEmail(), currentPasswordAccountInfoView.getValue(), newPasswordAccountInfoView.getValue(), passwordPref, loginStore, sessionStore, new UserUpdateListener() {
            @Override
            public void onSuccess() {
                showUpdatedMessage();
                finishEditing();
            }

            @Override
            public void onError(UserUpdateException e) {
                EditPasswordActivity.super.onSessionResult(e);
            }
        });
    }

    @Override
    protected boolean isFormValid(){
        // Example: current equal to the stored password, new and confirm both "n3wPass", and the
        // view's rule passing gives true; setting new equal to current gives false.
        final String currentPassword = currentPasswordAccountInfoView.getValue();
        final String newPassword = newPasswordAccountInfoView.getValue();
        final String confirmPassword = confirmNewPasswordAccountInfoView.getValue();
        // Current must equal originalValue, and new must equal confirm, differ from current and
        // pass the view's own rule. TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(currentPassword, originalValue) &&
        TextUtils.equals(newPassword, confirmPassword) &&
                !TextUtils.equals(currentPassword, newPassword) &&
                newPasswordAccountInfoView.isValid();
    }

    @Override
    protected void showUpdatedMessage() {
        Toast.makeText(this, R.string.password_updated, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onSubmit() {
        // Uses the cached flag, so a submit counts only the state seen by the last listener or
        // validateRunnable run.
        if (passwordValid) {
            saveChanges();
        }
    }

    private void updatePasswordValid() {
        passwordValid = isFormValid();
    }
}
