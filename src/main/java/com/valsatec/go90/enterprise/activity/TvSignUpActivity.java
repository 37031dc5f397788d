/*
 * Drives a sign-up form on a TV-style layout whose values reach the base sign-up flow through the
 * overridden getters. Tapping gender or birth date opens a picker dialog fragment, and that
 * picker's callback writes the choice back into a view and, for dates, into the calendar field.
 * The create-account button hands off to attemptSignUp. isFormValid gives a silent yes or no over
 * the same rules that validateFields reports one at a time as a toast. When the username field
 * loses focus with text in it, availability is checked, and a taken name can lead to
 * showUsernameSuggestions offering replacements.
 */
package com.valsatec.go90.enterprise.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.DialogUtils;
import com.valsatec.go90.enterprise.util.FocusListeners;
import com.valsatec.go90.enterprise.util.TimeFormatter;
import com.valsatec.go90.enterprise.fragment.DatePickerDialogFragment;
import com.valsatec.go90.enterprise.fragment.GenderPickerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements both picker callback interfaces; onGenderSelected and onDateSelected are where the
 * chosen values land.
 */
public class TvSignUpActivity extends BaseSignUpActivity implements DatePickerDialogFragment.OnDateSetListener, GenderPickerDialogFragment.GenderPickerListener {
    private static final String TAG = TvSignUpActivity.class.getSimpleName();

    @BindView(R.id.etUsername) EditText username;
    @BindView(R.id.etEmail) EditText email;
    @BindView(R.id.etPassword) EditText password;
    @BindView(R.id.tvGender) TextView gender;
    @BindView(R.id.tvBirthDate) EditText birthDate;
    @BindView(R.id.bCreateAccount) View createAccount;
    /**
     * Chosen birth date, set in onCreate and replaced by each date-picker result;
     * isBirthDateInFuture, isBirthYearTooOld and getCalendar all read it.
     */
    private Calendar calendar;

    @OnClick(R.id.tvGender) public void onGenderClicked() {
        // Hands the picker the gender text currently shown in the view.
        GenderPickerDialogFragment.newInstance(getGender(), getResources()).show(getSupportFragmentManager(), "gender");
    }
    @OnClick(R.id.tvBirthDate) public void onBirthDateClicked() {
        // Seeds the picker with the current calendar, which is the creation-time moment until a
        // date has been chosen.
        DatePickerDialogFragment.newInstance(calendar).show(getSupportFragmentManager(), "date");
    }
    @OnClick(R.id.bCreateAccount) public void onCreateAccountClicked() {
        attemptSignUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults the birth date to the current moment, so before the user picks one both
        // birth-date checks pass: now is not before itself, and the current year is not below
        // 1910.
        calendar = Calendar.getInstance();
    }

    @Override
    protected void setUpListeners() {
        super.setUpListeners();
        username.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        email.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        password.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        gender.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        birthDate.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);
        createAccount.setOnFocusChangeListener(FocusListeners.FOCUS_CHANGE_LISTENER);

        // A null key listener stops typing into these two fields, so their text comes only from
        // the picker callbacks.
        gender.setKeyListener(null);
        birthDate.setKeyListener(null);

        // A view keeps one focus listener, so this replaces the shared one set above for username.
        // It starts an availability check when focus leaves a non-empty name, then still runs the
        // base listener's own handling.
        username.setOnFocusChangeListener(new FocusListeners.DefaultFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String username = getUsername();
                    if (!TextUtils.isEmpty(username)) {
                        checkUsernameAvailable(username);
                    }
                }
                super.onFocusChange(v, hasFocus);
            }
        });
    }

    @Override
    String getGender() {
        return gender.getText().toString();
    }

    @Override
    String getUsername() {
        return username.getText().toString();
    }

    @Override
    String getEmail() {
        return email.getText().toString();
    }

    @Override
    String getPassword() {
        return password.getText().toString();
    }

    /**
     * Returning false opts this screen out of the privacy-policy and email-verification
     * requirements the base flow asks about.
     */
    @Override
    boolean isPrivacyPolicyRequired() {
        return false;
    }

    @Override
    Calendar getCalendar() {
        return calendar;
    }

    @Override
    boolean isEmailVerificationRequired() {
        return false;
    }

    @Override
    String getErrorMessage() {
        return null;
    }

    @Override
    boolean isFormValid() {
        // Same rules as validateFields, but email is tested second here. Patterns.EMAIL_ADDRESS
        // must match the whole text, so an empty email fails too.
        return !TextUtils.isEmpty(username.getText()) &&
            Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches() &&
            !TextUtils.isEmpty(password.getText()) &&
            !TextUtils.isEmpty(gender.getText()) &&
            !isBirthDateInFuture() &&
            !isBirthYearTooOld();
    }

    @Override
    public void onGenderSelected(String g) {
        gender.setText(g);
    }

    private boolean isBirthDateInFuture() {
        Calendar today = Calendar.getInstance();
        // Compares epoch milliseconds of the chosen date against the present moment.
        return birthDate != null && today.getTimeInMillis() < calendar.getTimeInMillis();
    }

    public boolean isBirthYearTooOld() {
        // Years before 1910 are rejected: 1909 fails, 1910 passes.
        return calendar.get(Calendar.YEAR) < 1910;
    }

    // Shows a toast for the first invalid field, if any
    @Override void validateFields() {
        // 0 means no error, and resource ids are positive, so error > 0 decides whether a toast
        // appears. Checks run in a fixed order (username, password, gender, future date, old year,
        // email), and only the first failure is reported.
        int error = 0;
        if (TextUtils.isEmpty(getUsername())) {
            error = R.string.username_must_not_be_empty;
        } else if (TextUtils.isEmpty(getPassword())) {
            error = R.string.password_must_be_at_least;
        } else if (TextUtils.isEmpty(getGender())) {
            error = R.string.gender_must_not_be_empty;
        } else if (isBirthDateInFuture()) {
            error = R.string.birth_date_future;
        } else if (isBirthYearTooOld()) {
            error = R.string.birth_date_too_old;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches()) {
            error = R.string.email_is_invalid;
        }
        if (error > 0) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override void onSignUpSuccess() {
    }

    @Override void showUsernameSuggestions(final ArrayList<String> suggestions) {
        // Appends the choose-another entry to the caller's own list, so it is the last item and
        // the click handler's last-index test depends on it.
        suggestions.add(getString(R.string.choose_another));
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(R.string.that_username_is_taken);
        ad.setItems(suggestions.toArray(new String[suggestions.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // the last item is "choose another"
                if (which == suggestions.size() - 1) {
                    username.setText("");
                    username.requestFocus();
                } else {
                    // Any other index copies that suggestion into the field and moves focus on to
                    // the email field.
                    String name = suggestions.get(which);
                    username.setText(name);
                    email.requestFocus();
                }
                dialog.dismiss();
            }
        });
        ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog is handled like choose-another: the field is cleared and
                // refocused.
                username.setText("");
                username.requestFocus();
            }
        });
        DialogUtils.showDialog(ad);
    }

    @Override public void onDateSelected(Calendar calendar) {
        // Keeps the picker's Calendar object itself, then shows it formatted by TimeFormatter.
        this.calendar = calendar;
        birthDate.setText(TimeFormatter.format(this.calendar));
    }
}
