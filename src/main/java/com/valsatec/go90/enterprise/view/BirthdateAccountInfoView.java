/*
 * An account-info field that holds a birth date as a Calendar. Clicking an editable view opens a
 * date picker, and the chosen date updates both the Calendar and the displayed MM/dd/yyyy text.
 * validate turns the date's state into an error message or clears the error. A null date counts as
 * invalid but is neither future nor too old.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.fragment.BirthdatePickerFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BirthdateAccountInfoView extends AccountInfoView
        implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    public static String value = "iJOdsT6WUbrMdEehf50hY=";
    /**
     * Shared by every instance; it gives a two-digit month and day and a four-digit year.
     */
    private static final SimpleDateFormat BIRTHDATE_FORMAT =
            new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

    /**
     * Null until a date is picked or set, and reset to null by onClearClick.
     */
    private Calendar birthdate;

    private BirthdatePickerFragment.BirthdatePickerListener visibilityListener;

    public BirthdateAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BirthdateAccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BirthdateAccountInfoView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Calendar getCalendar() {
        return birthdate;
    }

    @Override protected void readAttributes(AttributeSet attrs) {
        super.readAttributes(attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.birthdate_account_info, this);
        // Only editable views open the picker on click.
        if (isEditable()) setOnClickListener(this);
    }

    public boolean isFutureDate() {
        Calendar now = Calendar.getInstance();
        // Compares full instants, including the Calendar's time-of-day fields, against the current
        // moment.
        return birthdate != null && now.getTimeInMillis() < birthdate.getTimeInMillis();
    }

    public boolean isTooOld() {
        // Only the year is checked, so any date in 1909 or earlier is too old.
        return birthdate != null ? birthdate.get(Calendar.YEAR) < 1910 : false;
    }

    @Override public boolean isValid() {
        return birthdate != null && !isFutureDate() && !isTooOld();
    }

    /**
     * The future check runs before the too-old check, and only a null date reaches markInvalid.
     */
    public void validate() {
        if (!isValid()) {
            if (isFutureDate()) {
                showError(R.string.birth_date_future);
            } else if (isTooOld()) {
                showError(R.string.birth_date_too_old);
            } else {
                markInvalid();
            }
        } else {
            clearError();
        }
    }

    @Override protected void onClearClick() {
        super.onClearClick();
        birthdate = null;
        updateText();
    }

    @Override public void onClick(View v) {
        openPicker();
    }

    public void openPicker() {
        BirthdatePickerFragment.show(
                getContext(),
                birthdate,
                this,
                visibilityListener);
    }

    /**
     * month is zero-based, as Calendar uses. A newly created Calendar starts at the current time,
     * and set replaces only the year, month and day, so the hour and minute from that moment
     * remain. An existing Calendar is changed in place, including one passed to setCalendar or
     * returned by getCalendar.
     */
    @Override public void onDateSet(DatePicker view, int year, int month, int day) {
        if (birthdate == null) {
            birthdate = Calendar.getInstance();
        }

        birthdate.set(year, month, day);
        updateText();
    }

    /**
     * The Calendar is kept rather than copied, so later picks change the caller's object.
     */
    public void setCalendar(Calendar birthdate) {
        this.birthdate = birthdate;
        updateText();
    }

    private void updateText() {
        if (birthdate == null) {
            field.setText("");
        } else {
            field.setText(BIRTHDATE_FORMAT.format(birthdate.getTime()));
        }
    }

    public void setonBirthdatePickerVisibilityChanges(BirthdatePickerFragment.BirthdatePickerListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
}
