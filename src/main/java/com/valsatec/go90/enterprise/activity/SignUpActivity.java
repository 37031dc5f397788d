/*
 * Drives the sign-up form: it binds username, email, password, gender and birthdate views, wires
 * their change and focus listeners in setupViews, and gives the base sign-up class field values,
 * validity checks and error refreshes through its overrides. When the launching intent carries a
 * Facebook result, onCreate prefills email, gender and birthdate from that JSON, locks the email
 * field and marks the flow, so password checks are skipped and the token is handed out. Username
 * edits wait on a Handler before an availability check runs. A taken name brings up a list of
 * alternates, and tapping one fills the field. Gender is chosen in a separate activity whose
 * result comes back through onActivityResult.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.adapter.UsernameChoicesAdapter;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.fragment.BirthdatePickerFragment;
import com.valsatec.go90.enterprise.service.BIEventsIntentService;
import com.valsatec.go90.enterprise.settings.BooleanPreference;
import com.valsatec.go90.enterprise.settings.ConfigPreference;
import com.valsatec.go90.enterprise.settings.GatewayClient;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.AccountInfoView;
import com.valsatec.go90.enterprise.view.BirthdateAccountInfoView;
import com.valsatec.go90.enterprise.view.EmailAccountInfoView;
import com.valsatec.go90.enterprise.view.GenderAccountInfoView;
import com.valsatec.go90.enterprise.view.PasswordAccountInfoView;
import com.valsatec.go90.enterprise.view.RecyclerViewUtils;
import com.valsatec.go90.enterprise.view.UsernameAccountInfoView;
import com.valsatec.go90.enterprise.view.UsernameChoiceItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChoiceClickListener because the UsernameChoicesAdapter built in
 * showUsernameSuggestions is given this activity, so a tap on an alternate username row lands in
 * onChoiceClick.
 */
public class SignUpActivity extends BaseSignUpActivity implements UsernameChoiceItemView.ChoiceClickListener {

    private static final String logTag = SignUpActivity.class.getSimpleName();
    private static final String canonicalClassName = SignUpActivity.class.getCanonicalName();
    /**
     * Both extra keys are prefixed with the canonical class name. createIntent writes them and
     * handleFacebookResult reads them, so both sides must go through these constants.
     */
    private static final String facebookResultExtra = canonicalClassName + ".facebookResult";
    private static final String facebookAccessTokenExtra = canonicalClassName + ".facebookAccessToken";
    /**
     * Queues the delayed username availability checks. Each new username edit clears the queue,
     * and so does onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * The three changed flags record whether the user has edited a field, so refreshErrorStates
     * only shows errors on fields already touched.
     */
    private boolean usernameChanged = false;
    private boolean emailChanged = false;
    private boolean passwordChanged = false;
    /**
     * Set only when the launching intent has a non-empty Facebook result. It switches validation,
     * error refresh and getFacebookToken to their password-less Facebook paths.
     */
    private boolean facebookSignUp;
    private String facebookAccessToken;
    @BindView(R.id.birthdateAccountInfoView)
    BirthdateAccountInfoView birthdateAccountInfoView;
    @BindView(R.id.cbSendNewsAndOffers)
    CheckBox sendNewsAndOffers;
    @BindView(R.id.emailAccountInfoView)
    EmailAccountInfoView emailAccountInfoView;
    @BindView(R.id.genderAccountInfoView)
    GenderAccountInfoView genderAccountInfoView;
    @BindView(R.id.passwordAccountInfoView)
    PasswordAccountInfoView passwordAccountInfoView;
    @BindView(R.id.alternateUsernameChoices)
    RecyclerView alternateUsernameChoices;
    @BindView(R.id.usernameAccountInfoView)
    UsernameAccountInfoView usernameAccountInfoView;
    GatewayClient gatewayClient;
    ConfigPreference profileStore;
    BooleanPreference loginTracker;

    @Override
    String getUsername() {
        return usernameAccountInfoView.getValue();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Go90Application.getInstance()
                .getComponent()
                .inject(this);

        handler = new Handler();

        // A missing extra yields null, which TextUtils.isEmpty treats as empty, so a plain sign-up
        // skips all Facebook handling.
        handleFacebookResult(getIntent().getStringExtra(facebookResultExtra));
    }

    /**
     * If the JSON fails to parse, the error is logged, but the flow flag, title, token and
     * password help button are still set; only the prefilling is skipped.
     */
    private void handleFacebookResult(final String facebookJson) {
        if (!TextUtils.isEmpty(facebookJson)) {
            Logger.info(logTag, "SignUp via Facebook");
            facebookSignUp = true;
            // createIntent puts the JSON extra only together with a token, so the token is read
            // from the same intent.
            facebookAccessToken = getIntent().getStringExtra(facebookAccessTokenExtra);

            setTitle(getString(R.string.complete_profile));
            passwordAccountInfoView.setCircularQuestionButtonVisibility(View.VISIBLE);

            // The question button opens a dialog with a single dismiss button explaining the
            // password's role in the Facebook flow.
            PasswordAccountInfoView.OnQuestionButtonClickListener listener =
                    new PasswordAccountInfoView.OnQuestionButtonClickListener() {
                        @Override
                        public void onQuestionButtonClick() {

                            DialogUtils.showDialog(new AlertDialog.Builder(SignUpActivity.this)
                                    .setTitle(R.string.do_i_need_a_password)
                                    .setMessage(R.string.facebook_password_message)
                                    .setPositiveButton(getString(R.string.got_it), null));
                        }
                    };
            passwordAccountInfoView.setOnCircularQuestionButtonClickListener(listener);

            JSONObject fbDataAsJsonObject = null;
            try {
                fbDataAsJsonObject = new JSONObject(facebookJson);
            } catch (JSONException ex) {
                Logger.error(logTag, "Exception while parsing Facebook result", ex);
            }
            if (fbDataAsJsonObject != null) {
                String email = fbDataAsJsonObject.optString("email");
                // The email comes from the Facebook data, so the field is made read-only.
                emailAccountInfoView.setValue(email);
                emailAccountInfoView.setEditable(false);
                // With email locked, the keyboard's Next action on username jumps straight to
                // password.
                usernameAccountInfoView.setEditorInfo(EditorInfo.IME_ACTION_NEXT);
                usernameAccountInfoView.setNextFieldId(passwordAccountInfoView.getId());

                String gender = fbDataAsJsonObject.optString("gender");
                // Only male or female, in any letter case, sets the gender. Any other value, or
                // none, leaves the field for the user to pick.
                if (gender.equalsIgnoreCase("male")) {
                    genderAccountInfoView.setValue(getString(R.string.male));
                } else if (gender.equalsIgnoreCase("female")) {
                    genderAccountInfoView.setValue(getString(R.string.female));
                }

                // The birthday is tried against three formats, each parsed separately, and the
                // first success in the order full date, year only, month/day wins. Example:
                // "04/23/1990" parses as MM/dd/yyyy and that date is used even if the other
                // formats also return something. If the key is missing or nothing parses, each
                // failure is logged and the birthdate view keeps its current value.
                String dateOfBirth = fbDataAsJsonObject.optString("birthday");
                SimpleDateFormat mmddyyyyFormat = new SimpleDateFormat("MM/dd/yyyy");
                SimpleDateFormat yyyyFormat = new SimpleDateFormat("yyyy");
                SimpleDateFormat mmddFormat = new SimpleDateFormat("MM/dd");
                Date birhtdayMMDDYYYY = null;
                try {
                    birhtdayMMDDYYYY = mmddyyyyFormat.parse(dateOfBirth);
                } catch (ParseException e) {
                    Logger.error(logTag, "Exception while parsing Facebook date MMDDYYYY", e);
                }

                Date birhtdayYYYY = null;
                try {
                    birhtdayYYYY = yyyyFormat.parse(dateOfBirth);
                } catch (ParseException e) {
                    Logger.error(logTag, "Exception while parsing Facebook date YYYY", e);
                }

                Date birhtdayMMDD = null;
                try {
                    birhtdayMMDD = mmddFormat.parse(dateOfBirth);
                } catch (ParseException e) {
                    Logger.error(logTag, "Exception while parsing Facebook date MMDD", e);
                }

                // Reuses the view's own calendar when it has one; otherwise starts from a fresh
                // instance for the current time.
                Calendar calendar = birthdateAccountInfoView.getCalendar();
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }

                if (birhtdayMMDDYYYY != null) { // MM/dd/yyyy
                    calendar.setTime(birhtdayMMDDYYYY);
                    birthdateAccountInfoView.setCalendar(calendar);
                } else if (birhtdayYYYY != null) { // yyyy
                    calendar.setTime(birhtdayYYYY);
                    birthdateAccountInfoView.setCalendar(calendar);
                } else if (birhtdayMMDD != null) { // MM/dd
                    calendar.setTime(birhtdayMMDD);
                    birthdateAccountInfoView.setCalendar(calendar);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sign_up, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Picks the launch target in order. TV gets TvSignUpActivity with page name and app path only,
     * and any Facebook data is dropped. Facebook data needs both the JSON and a token. Otherwise
     * an app path alone is enough. When none of these hold, null is returned and callers must
     * check for it.
     */
    public static Intent createIntent(final Context context, final String pageName, final String appPath, final String facebookJson, final AccessToken accessToken, boolean isTv) {
        if (isTv) {
            return new Intent(context, TvSignUpActivity.class).putExtra(EXTRA_PAGE_NAME, pageName)
                    .putExtra(EXTRA_APP_PATH, appPath);
        } else if (facebookJson != null && accessToken != null) {
            return new Intent(context, SignUpActivity.class).putExtra(EXTRA_PAGE_NAME, pageName)
                    .putExtra(EXTRA_APP_PATH, appPath)
                    .putExtra(facebookResultExtra, facebookJson)
                    .putExtra(facebookAccessTokenExtra, accessToken.getToken());
        } else if (appPath != null) {
            return new Intent(context, SignUpActivity.class).putExtra(EXTRA_PAGE_NAME, pageName)
                    .putExtra(EXTRA_APP_PATH, appPath);
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending username check so it cannot run against views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    boolean isFacebookFlow() {
        return facebookSignUp;
    }

    @Override
    String getEmail() {
        return emailAccountInfoView.getValue();
    }

    @Override
    String getPassword() {
        return passwordAccountInfoView.getValue();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean shouldCallSuper = false;
        switch (item.getItemId()) {
            // Up navigation first records a cancel event, then falls through into default so the
            // superclass still handles the item.
            case android.R.id.home:
                sendCancelNavigation();
            default:
                shouldCallSuper = super.onOptionsItemSelected(item);
                break;

            // Done starts the base sign-up attempt and reports the item as handled.
            case R.id.miDone:
                attemptSignUp();
                shouldCallSuper = true;
                break;
            }
        return shouldCallSuper;
    }

    private void sendCancelNavigation() {
        // Sends nothing without an app path. The event source is an "app" scheme URI whose
        // authority is the path, and its target is built by buildAppUri from "cancel".
        final String appPath = getIntent().getStringExtra(EXTRA_APP_PATH);
        if (!TextUtils.isEmpty(appPath)) {
            final String schemePart = new Uri.Builder().scheme("app").authority(appPath).toString();
            BIEventsIntentService.enqueueBIEvent(Go90Application.getInstance(), "oncue.app.ui-UIEvent-2.0.1", "navigate", EventFactory.createEvent(buildAppUri("cancel"), schemePart, null, 0L, null));
        }
    }

    @OnClick(R.id.vgSendNewsAndOffers)
    void onSendNewsAndOffersClick() {
        // The whole row toggles the checkbox, not just the box itself.
        sendNewsAndOffers.toggle();
    }

    @Override
    public void onChoiceClick(UsernameChoiceItemView view) {
        usernameAccountInfoView.setValue(view.getText().toString());

        hideUsernameChoices();
    }

    @Override
    protected void hideUsernameChoices() {
        // Clearing the error removes the "already taken" message shown with the alternates.
        usernameAccountInfoView.clearError();
        alternateUsernameChoices.setVisibility(View.GONE);
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        // Keyboard Next moves username to email and email to password.
        usernameAccountInfoView.setEditorInfo(EditorInfo.IME_ACTION_NEXT);
        usernameAccountInfoView.setNextFieldId(emailAccountInfoView.getId());
        emailAccountInfoView.setEditorInfo(EditorInfo.IME_ACTION_NEXT);
        emailAccountInfoView.setNextFieldId(passwordAccountInfoView.getId());
        passwordAccountInfoView.setEditorOptions(EditorInfo.IME_ACTION_DONE, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                // Done on the password field clears a resolved error and opens gender selection.
                // Returning false leaves the editor's default handling in place.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    clearPasswordError();
                    openGenderSelection();
                }

                return false;
            }
        });

        // Shared by the other field listeners: invalidating the options menu makes the framework
        // rebuild it after each edit.
        final AccountInfoView.ValueChangedListener invalidateMenuListener = new AccountInfoView.ValueChangedListener() {

            public void onValueChanged(final AccountInfoView sender) {
                supportInvalidateOptionsMenu();
            }
        };

        final BirthdatePickerFragment.BirthdatePickerListener birthdatePickerListener = new BirthdatePickerFragment.BirthdatePickerListener() {
            public void onPickerShown() {
                //nothing
            }

            // Closing the birthdate picker re-shows errors for fields the user already changed.
            public void onPickerDismissed() {
                refreshErrorStates();
            }
        };

        birthdateAccountInfoView.setonBirthdatePickerVisibilityChanges(birthdatePickerListener);

        birthdateAccountInfoView.setOnValueChangedListener(new AccountInfoView.ValueChangedListener() {
            @Override
            public void onValueChanged(final AccountInfoView sender) {
                invalidateMenuListener.onValueChanged(sender);
                birthdateAccountInfoView.validate();
            }
        });

        genderAccountInfoView.setOnValueChangedListener(new AccountInfoView.ValueChangedListener() {
            @Override
            public void onValueChanged(final AccountInfoView sender) {
                invalidateMenuListener.onValueChanged(sender);
                genderAccountInfoView.refreshState();
            }
        });

        usernameAccountInfoView.setOnValueChangedListener(new AccountInfoView.ValueChangedListener() {

            @Override
            public void onValueChanged(final AccountInfoView sender) {
                // Each edit cancels the previous pending check. Example: typing "ab" then "abc"
                // within 150 ms removes the check for "ab", and only "abc" is checked once 150 ms
                // pass with no further edit.
                handler.removeCallbacksAndMessages(null);
                usernameChanged = true;

                // Empty and invalid names never reach the server check. Both hide the alternates,
                // and only the invalid case shows an error.
                if (usernameAccountInfoView.isValueEmpty()) {
                    hideUsernameChoices();
                } else if (!usernameAccountInfoView.isValid()) {
                    hideUsernameChoices();
                    usernameAccountInfoView.showError(R.string.username_is_invalid);
                } else {
                    final String username = usernameAccountInfoView.getValue();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SignUpActivity.this.checkUsernameAvailable(username);
                        }
                    }, 150);
                }
            }
        });

        emailAccountInfoView.setOnValueChangedListener(new AccountInfoView.ValueChangedListener() {

            @Override
            public void onValueChanged(final AccountInfoView sender) {
                invalidateMenuListener.onValueChanged(sender);
                emailChanged = true;
                // The email error is cleared while typing and comes back, if still due, when focus
                // leaves the field.
                emailAccountInfoView.clearError();
            }
        });

        passwordAccountInfoView.setOnValueChangedListener(new AccountInfoView.ValueChangedListener() {
            @Override
            public void onValueChanged(final AccountInfoView sender) {
                invalidateMenuListener.onValueChanged(sender);
                passwordChanged = true;
                passwordAccountInfoView.clearError();
            }
        });

        genderAccountInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                refreshErrorStates();
                openGenderSelection();
            }
        });

        emailAccountInfoView.setOnValueFocusListener(new AccountInfoView.ValueFocusListener() {

            @Override
            public void onValueFocusChanged(final AccountInfoView sender, final boolean isFocused) {
                // On blur, an empty email shows no error. Only a non-empty, invalid value does.
                if (!isFocused) {
                    if (!emailAccountInfoView.isValueEmpty() && !emailAccountInfoView.isValid()) {
                        emailAccountInfoView.showError(R.string.email_is_invalid);
                    } else {
                        emailAccountInfoView.clearError();
                    }
                }
            }
        });

        passwordAccountInfoView.setOnValueFocusListener(new AccountInfoView.ValueFocusListener() {

            @Override
            public void onValueFocusChanged(final AccountInfoView sender, final boolean isFocused) {
                if (!isFocused) {
                    // Losing focus on password clears its error only when it is empty or valid.
                    clearPasswordError();
                }
            }
        });

        alternateUsernameChoices.setFocusable(false);

        // The form opens with focus on the username.
        usernameAccountInfoView.requestFieldFocus();

        // Pads the alternates list using the theme's root padding dimension.
        RecyclerViewUtils.applyPadding(alternateUsernameChoices, themeHelper, R.dimen.root_padding);
    }

    /**
     * An invalid, non-empty password keeps its error; clearing happens only once the value is
     * empty or valid.
     */
    private void clearPasswordError() {
        if (passwordAccountInfoView.isValueEmpty() || passwordAccountInfoView.isValid()) {
            passwordAccountInfoView.clearError();
        }
    }

    private void openGenderSelection() {
        // Request code 103 must match the check in onActivityResult.
        startActivityForResult(GenderSelectionActivity.newIntent(this, getPageName(), genderAccountInfoView.getValue()), 103);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the result intent is read without a null check, so the gender activity must
        // return data.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            genderAccountInfoView.setValue(data.getStringExtra(GenderSelectionActivity.EXTRA_RESULT_GENDER));
            refreshErrorStates();
            birthdateAccountInfoView.validate();
        }
    }

    @Override
    protected void showUsernameSuggestions(final ArrayList<String> alternates) {
        // Each call builds a new adapter, which replaces any earlier list of alternates.
        usernameAccountInfoView.showError(R.string.username_is_already_taken);
        UsernameChoicesAdapter adapter = new UsernameChoicesAdapter(getLayoutInflater(), this);
        adapter.setItems(alternates);
        alternateUsernameChoices.setAdapter(adapter);
        alternateUsernameChoices.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isFormValid() {
        boolean valid;
        // The Facebook flow leaves the password out. Checks stop at the first invalid field.
        if (facebookSignUp) {
            valid = usernameAccountInfoView.isValid() &&
                    emailAccountInfoView.isValid() &&
                    genderAccountInfoView.isValid() &&
                    birthdateAccountInfoView.isValid();
        } else {
            valid = usernameAccountInfoView.isValid() &&
                    emailAccountInfoView.isValid() &&
                    passwordAccountInfoView.isValid() &&
                    genderAccountInfoView.isValid() &&
                    birthdateAccountInfoView.isValid();
        }

        return valid;
    }

    /**
     * Unlike validateFields, only fields the user has edited get their errors shown, so untouched
     * fields stay quiet. Password is skipped in the Facebook flow.
     */
    private void refreshErrorStates() {
        if (usernameChanged) {
            usernameAccountInfoView.showErrorIfInvalid();
        }

        if (emailChanged) {
            emailAccountInfoView.validate();
        }

        if (passwordChanged && !facebookSignUp) {
            passwordAccountInfoView.validatePassword();
        }
    }

    @Override
    protected void validateFields() {
        // Shows errors on every field regardless of whether it was edited. Password is skipped in
        // the Facebook flow.
        usernameAccountInfoView.showErrorIfInvalid();
        emailAccountInfoView.validate();
        if (!facebookSignUp) {
            passwordAccountInfoView.validatePassword();
        }

        genderAccountInfoView.refreshState();
        birthdateAccountInfoView.validate();
    }

    @Override
    String getGender() {
        return genderAccountInfoView.getValue();
    }

    @Override
    protected boolean isNewsAndOffersChecked() {
        return sendNewsAndOffers.isChecked();
    }

    @Override
    protected String getFacebookToken() {
        // Returns null outside the Facebook flow, even if a token field was set.
        return isFacebookFlow() ? facebookAccessToken : null;
    }

    @Override
    protected Calendar getCalendar() {
        return birthdateAccountInfoView.getCalendar();
    }
}
