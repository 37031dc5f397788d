package com.valsatec.go90.enterprise.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;
import com.valsatec.go90.enterprise.util.Logger;
import com.valsatec.go90.enterprise.view.CustomNumberPicker;

import java.util.Calendar;

/**
 * Asks for a date with three number pickers, day, month and year, started from the Calendar
 * argument. Each picker's listener writes its value into selectedDate; month and year changes
 * first recompute how many days the chosen month has and clamp the day picker. The host activity
 * must implement OnDateSetListener, which receives selectedDate when the confirming click fires,
 * after which the dialog closes. The month picker shows names from a string array loaded in
 * onAttach, which must run before onViewCreated installs the formatter.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {
    private static final String TAG = DatePickerDialogFragment.class.getSimpleName();
    /**
     * Argument key for the initial Calendar.
     */
    private static final String ARG_DATE = "Menus";
    @BindView(R.id.npDate)
    CustomNumberPicker date;
    private Calendar selectedDate;
    private OnDateSetListener listener;
    @BindView(R.id.npMonth)
    CustomNumberPicker month;
    private String[] monthNames;
    /**
     * Starts as the current date, but updateDaysInMonth reuses it as a scratch calendar, so after
     * any change it holds the first day of the chosen month.
     */
    private Calendar today;
    @BindView(R.id.npYear)
    CustomNumberPicker year;

    public interface OnDateSetListener {
        void onDateSelected(Calendar calendar);
    }

    public static DatePickerDialogFragment newInstance(Calendar date) {
        Bundle args = new Bundle(1);
        args.putSerializable(ARG_DATE, date);
        DatePickerDialogFragment result = new DatePickerDialogFragment();
        result.setArguments(args);
        return result;
    }

    /**
     * Fails with IllegalStateException unless the hosting activity implements OnDateSetListener;
     * the month names are loaded only on success.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = ContextUtils.getActivity(context);
        if (activity instanceof OnDateSetListener) {
            this.listener = (OnDateSetListener) activity;
            this.monthNames = getResources().getStringArray(R.array.months);
            return;
        }
        throw new IllegalStateException("Activity must implement Listener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.selectedDate = (Calendar) getArguments().getSerializable(ARG_DATE);
        this.today = Calendar.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is discarded; this fragment's own layout is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_date_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.month.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Month values are Calendar's zero-based months 0 to 11, used directly as indexes
                // into the month names.
                return DatePickerDialogFragment.this.monthNames[value];
            }
        });
        this.month.setAllowWrapping(true);
        this.month.setMaxValue(11);
        // Years run from 1910 up to the current year.
        this.year.setMinValue(1910);
        this.year.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        this.date.setAllowWrapping(true);
        this.date.setMinValue(1);
        // The day range starts from the actual length of the initial month, e.g. 30 for a date in
        // April.
        this.date.setMaxValue(this.selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        this.date.setCurrentValue(this.selectedDate.get(Calendar.DAY_OF_MONTH));
        this.month.setCurrentValue(this.selectedDate.get(Calendar.MONTH));
        this.year.setCurrentValue(this.selectedDate.get(Calendar.YEAR));
        this.month.setListener(new CustomNumberPicker.ValueChangeListener() {
            @Override
            public void onValueChanged(int newValue) {
                Logger.debug(DatePickerDialogFragment.TAG, "Changed to " + newValue);
                // updateDaysInMonth runs before selectedDate changes, so it still sees the
                // previously selected day.
                DatePickerDialogFragment.this.updateDaysInMonth(DatePickerDialogFragment.this.year.getCurrentValue(), newValue);
                DatePickerDialogFragment.this.selectedDate.set(Calendar.MONTH, newValue);
            }
        });
        this.year.setListener(new CustomNumberPicker.ValueChangeListener() {
            @Override
            public void onValueChanged(int newValue) {
                DatePickerDialogFragment.this.updateDaysInMonth(newValue, DatePickerDialogFragment.this.month.getCurrentValue());
                DatePickerDialogFragment.this.selectedDate.set(Calendar.YEAR, newValue);
            }
        });
        this.date.setListener(new CustomNumberPicker.ValueChangeListener() {
            @Override
            public void onValueChanged(int newValue) {
                DatePickerDialogFragment.this.selectedDate.set(Calendar.DAY_OF_MONTH, newValue);
            }
        });
    }

    /**
     * Sets the scratch calendar to the first of the given month to read its length. Example: year
     * 2023, month 1 (February) gives 28 days; if the selected day is 31, the day picker moves to
     * 28.
     */
    private void updateDaysInMonth(int year, int month) {
        this.today.set(year, month, 1);
        int maxDays = this.today.getActualMaximum(Calendar.DAY_OF_MONTH);
        int previousMaxDays = this.selectedDate.get(Calendar.DAY_OF_MONTH);
        this.date.setMaxValue(maxDays);
        if (previousMaxDays > maxDays) {
            this.date.setCurrentValue(maxDays);
        }
    }

    /**
     * Moves focus from the month picker on to the day picker.
     */
    @OnClick({2131689984})
    public void onMonthClicked() {
        this.date.requestFocus();
    }

    /**
     * Moves focus on to the year picker.
     */
    @OnClick({2131689986})
    public void onDateClicked() {
        this.year.requestFocus();
    }

    /**
     * Hands the edited selectedDate to the host activity and closes the dialog.
     */
    @OnClick({2131689987})
    public void onYearClicked() {
        this.listener.onDateSelected(this.selectedDate);
        dismiss();
    }

    @OnClick({2131689986, 2131689984, 2131689987})
    public void onDateFieldClicked() {
    }
}
