/*
 * Builds the TV account screen, where the user edits user name, e-mail, password and gender in
 * place and can log out. The inherited userInfo is the single model. populateFields copies it into
 * the views, so any path that rejects or rolls back an edit ends by calling populateFields. Each
 * text field gets a FieldEditorHandler that acts only on the IME "done" action. It skips unchanged
 * text, validates the rest, then saves through updateUser or changePassword. User name, e-mail and
 * gender are written to userInfo before the request and restored from a saved previous value on
 * error. The password is written only after success.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import javax.inject.Inject;
import javax.inject.Named;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.data.ChangePasswordException;
import com.valsatec.go90.enterprise.data.ProfileStore;
import com.valsatec.go90.enterprise.data.UserUpdateException;
import com.valsatec.go90.enterprise.fragment.GenderPickerDialogFragment;
import com.valsatec.go90.enterprise.model.DynamicMenu;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.KeyboardUtils;
import com.valsatec.go90.enterprise.util.LoginStore;
import com.valsatec.go90.enterprise.util.UserUpdateListener;

/**
 * Implementing GenderPickerListener lets this activity take the picker's choice through
 * onGenderSelected.
 */
public class TvAccountInfoActivity extends AccountInfoActivity implements GenderPickerDialogFragment.GenderPickerListener {
    private static final String TAG = TvAccountInfoActivity.class.getSimpleName();

    @BindView(R.id.etUsername)
    EditText username;

    @BindView(R.id.etEmail)
    EditText email;

    @BindView(R.id.etGender)
    TextView gender;

    @BindView(R.id.etPassword)
    EditText password;

    @BindView(R.id.tvUsernameLabel)
    TextView usernameLabel;

    @BindView(R.id.tvEmailLabel)
    TextView emailLabel;

    @BindView(R.id.tvPasswordLabel)
    TextView passwordLabel;

    @BindView(R.id.tvGenderLabel)
    TextView genderLabel;

    @BindView(R.id.bLogOut)
    View logout;

    @Inject
    LoginStore loginStore;
    /**
     * Not used directly here. It is handed to changePassword along with loginStore and
     * authManager.
     */
    @Inject
    @Named("password")
    ConfigPreference accountService;
    @Inject
    ProfileStore authManager;

    /**
     * Both extras use keys defined on the base classes, so the inherited code can read the menu
     * item and page name back.
     */
    public static Intent createIntent(Context context, DynamicMenu.Item item, String pageName) {
        return new Intent(context, TvAccountInfoActivity.class)
                .putExtra(BaseDrawerActivity.EXTRA_MENU_ITEM, item)
                .putExtra(com.valsatec.go90.enterprise.activity.BaseActivity.EXTRA_PAGE_NAME, pageName);
    }

    /**
     * The password is copied into userInfo only on success, so repopulating here puts the stored
     * password back in the field and discards the rejected one before the base failure handling
     * runs.
     */
    @Override
    public void onChangePasswordFailed(ChangePasswordException exception) {
        populateFields();
        super.onChangePasswordFailed(exception);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This class never sets its own layout, so the views used below must already be bound by
        // super.onCreate. Injection fills loginStore, which password changes pass on.
        Go90Application.getInstance().getComponent().inject(this);

        // Each focusable control shares one focus listener.
        logout.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        username.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        email.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        password.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        gender.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);

        // Must run after the views are bound. Attaching listeners to unbound fields would throw a
        // NullPointerException.
        setupEditorActions();
    }

    private void setupEditorActions() {
        username.setOnEditorActionListener(new FieldEditorHandler() {
            @Override String getValue() {
                return userInfo.getUserName();
            }

            @Override void saveValue(final String value) {
                // The old name is captured before userInfo is changed, because userInfo is updated
                // before the server answers and onError needs the value to roll back to.
                final String previous = getValue();
                userInfo.setUserName(value);
                updateUser(userInfo, new UserUpdateListener() {
                    @Override public void onSuccess() {
                        // Repopulating makes every field match the model the server accepted.
                        populateFields();
                        showToast(R.string.username_updated);
                    }

                    @Override public void onError(UserUpdateException error) {
                        userInfo.setUserName(previous);
                        populateFields();
                        // 409: the user name is already taken
                        if (error.getCode() == 409) {
                            DialogUtils.showDialog(new AlertDialog.Builder(TvAccountInfoActivity.this).setMessage(R.string.username_in_use).setPositiveButton(R.string.ok, null));
                        } else {
                            showDefaultNetworkError();
                        }
                    }
                });
            }

            @Override void onInvalid() {
                populateFields();
                showToast(R.string.username_is_invalid);
            }

            @Override boolean isValid(String value) {
                // Only an empty name is rejected. Any non-empty text, even a single space, is
                // sent.
                return !TextUtils.isEmpty(value);
            }
        });

        email.setOnEditorActionListener(new FieldEditorHandler() {
            @Override String getValue() {
                return userInfo.getEmail();
            }

            @Override void saveValue(final String value) {
                final String previous = getValue();
                userInfo.setEmail(value);
                updateUser(userInfo, new UserUpdateListener() {
                    @Override public void onSuccess() {
                        // No repopulate is needed on success, because the field already shows the
                        // text that was saved.
                        Toast.makeText(TvAccountInfoActivity.this, R.string.email_updated, Toast.LENGTH_SHORT).show();
                    }

                    @Override public void onError(UserUpdateException error) {
                        userInfo.setEmail(previous);
                        populateFields();
                        // 409: the e-mail address is already taken
                        if (error.getCode() == 409) {
                            DialogUtils.showDialog(new AlertDialog.Builder(TvAccountInfoActivity.this).setMessage(R.string.email_in_use).setPositiveButton(R.string.ok, null));
                        } else {
                            showDefaultNetworkError();
                        }
                    }
                });
            }

            @Override void onInvalid() {
                populateFields();
                showToast(R.string.email_is_invalid);
            }

            @Override boolean isValid(String value) {
                return Patterns.EMAIL_ADDRESS.matcher(value).matches();
            }
        });

        password.setOnEditorActionListener(new FieldEditorHandler() {
            @Override String getValue() {
                return userInfo.getPassword();
            }

            @Override void saveValue(final String value) {
                // The current e-mail and stored password go in as the credentials, with the typed
                // text as the new password. userInfo stays unchanged until onSuccess.
                changePassword(userInfo.getEmail(), userInfo.getPassword(), value, accountService, loginStore, authManager, new UserUpdateListener() {
                    @Override public void onSuccess() {
                        userInfo.setPassword(value);
                        Toast.makeText(TvAccountInfoActivity.this, R.string.password_updated, Toast.LENGTH_LONG).show();
                        populateFields();
                    }

                    // Nothing to roll back here, since userInfo was never changed. The server's
                    // message is shown as is.
                    @Override public void onError(UserUpdateException error) {
                        Toast.makeText(TvAccountInfoActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override void onInvalid() {
                populateFields();
                showToast(R.string.min_8_characters);
            }

            @Override boolean isValid(String value) {
                // Requires at least 8 characters. "abcd123" (7) is rejected and "abcd1234" is
                // accepted.
                return !TextUtils.isEmpty(value) && value.length() >= 8;
            }
        });
    }

    @OnClick(R.id.etGender)
    public void onGenderClicked() {
        // The picker opens seeded with the gender currently shown.
        GenderPickerDialogFragment.newInstance(gender.getText().toString(), getResources()).show(getSupportFragmentManager(), "gender");
    }

    @Override
    public void onGenderSelected(final String gender) {
        // The previous value is read from the view, not from userInfo. Choosing the same gender
        // again sends no request.
        final String previous = this.gender.getText().toString();
        if (!TextUtils.equals(gender, previous)) {
            // The view and model are updated before the request. On error both are reset: userInfo
            // from previous, then the view through populateFields.
            this.gender.setText(gender);
            userInfo.setGender(gender);
            updateUser(userInfo, new UserUpdateListener() {
                @Override public void onSuccess() {
                    showToast(R.string.gender_updated);
                }

                @Override public void onError(UserUpdateException error) {
                    userInfo.setGender(previous);
                    populateFields();
                    showDefaultNetworkError();
                }
            });
        }
    }

    @OnClick(R.id.bLogOut) void onLogOutClick() {
        logout();
    }

    @Override
    protected void populateFields() {
        // The base class fills its own views first. The four edit fields are then overwritten from
        // userInfo, including the stored password.
        super.populateFields();
        username.setText(userInfo.getUserName());
        email.setText(userInfo.getEmail());
        password.setText(userInfo.getPassword());
        gender.setText(userInfo.getGender());
    }

    private void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    @Override protected void requestInitialFocus() {
        // profileView comes from the base class. Starting there places the first focus on the
        // profile entry rather than an edit field.
        profileView.requestFocus();
    }

    @Override @OnClick(R.id.npvProfile)
    public void profileClicked() {
        // On this screen, clicking the profile entry only returns focus instead of opening
        // anything.
        restoreFocus();
    }

    /**
     * Acts as a template for one editable field. Subclasses supply the model getter, the
     * validator, the save call and the invalid-input reaction. The shared flow decides when each
     * is called.
     */
    abstract class FieldEditorHandler implements TextView.OnEditorActionListener {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String value = v.getText().toString();
                // Typing the same text as the model, e.g. "bob" when the name is already "bob",
                // does nothing.
                if (!TextUtils.equals(getValue(), value)) {
                    if (isValid(value)) {
                        saveValue(value);
                    } else {
                        onInvalid();
                    }
                }
            } else if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                KeyboardUtils.hideKeyboard(TvAccountInfoActivity.this);
                return true;
            }
            // Returning false leaves "done" and other actions unconsumed, so the platform's
            // default handling still runs. Only "previous" is consumed.
            return false;
        }

        abstract String getValue();

        abstract void saveValue(String value);

        abstract void onInvalid();

        abstract boolean isValid(String value);
    }
}
