/*
 * Shows a date picker limited to plausible birth dates and relays its results. The static show()
 * makes the fragment, stores the start date in its arguments and the two listeners in fields, and
 * reports the opening. onCreateDialog builds the platform dialog from the arguments with a range
 * from MIN_YEAR to today. onDateSet forwards the chosen date, and onDismiss reports the closing.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import com.valsatec.go90.enterprise.util.ContextUtils;

import java.util.Calendar;

/**
 * The platform date picker for a birth date, shown as a dialog fragment. The chosen date goes to
 * the date listener, and the visibility listener hears when the picker opens and closes.
 */
public class BirthdatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final String TAG = "BirthdatePicker";
    /**
     * Argument key for the start date, a Calendar stored as a Serializable.
     */
    private static final String ARG_DATE = "Date";

    /**
     * Years before this one are not offered; BirthdateAccountInfoView rejects them too.
     */
    private static final int MIN_YEAR = 1910;

    public interface BirthdatePickerListener {
        void onPickerShown();

        void onPickerDismissed();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private BirthdatePickerListener visibilityListener;

    /**
     * Opens the picker over the activity of context, starting at birthdate or, when that is null,
     * at today. Does nothing while a picker is already open, or when context belongs to no
     * FragmentActivity. The listeners are held by the fragment only, so a picker recreated by the
     * framework reports nothing.
     */
    public static void show(Context context, Calendar birthdate, DatePickerDialog.OnDateSetListener dateSetListener,
                            BirthdatePickerListener visibilityListener) {
        Activity activity = ContextUtils.getActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        // The tag doubles as the check for an open picker, since show() adds the fragment under
        // it.
        if (fragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }

        Bundle args = new Bundle(1);
        // Today is stored when no birthdate is given, so onCreateDialog always finds a date.
        args.putSerializable(ARG_DATE, birthdate != null ? birthdate : Calendar.getInstance());

        BirthdatePickerFragment fragment = new BirthdatePickerFragment();
        fragment.setArguments(args);
        fragment.dateSetListener = dateSetListener;
        fragment.visibilityListener = visibilityListener;
        fragment.show(fragmentManager, TAG);

        if (visibilityListener != null) {
            // Called right after show() commits the fragment, not when the dialog appears on
            // screen.
            visibilityListener.onPickerShown();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments survive recreation, so a restored picker starts at the same date even
        // though its listeners are gone.
        Calendar date = (Calendar) getArguments().getSerializable(ARG_DATE);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

        // A birth date lies between the first offered year and today.
        Calendar min = Calendar.getInstance();
        // Only year, month and day are set; hour and minutes keep the current time, which still
        // falls within 1 January.
        min.set(MIN_YEAR, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        // Uses the current moment, so today can be picked and tomorrow cannot.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    /**
     * Month is zero-based, as Calendar expects.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (dateSetListener != null) {
            dateSetListener.onDateSet(view, year, month, day);
        }
    }

    /**
     * Runs after a date is set as well as on cancel, so the listener can check the field then.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismissal is done before the listener hears of
        // it.
        super.onDismiss(dialog);
        if (visibilityListener != null) {
            visibilityListener.onPickerDismissed();
        }
    }
}
