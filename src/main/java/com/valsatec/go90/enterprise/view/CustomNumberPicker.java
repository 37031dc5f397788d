/*
 * Shows an integer as text in an uneditable field and steps it with the D-pad: up adds one and
 * down subtracts one. Every change goes through setValue. It clamps or wraps the value into the
 * min..max range, notifies the listener only when the stored value really changes, and rewrites
 * the text every time. Left and right are reported as not handled, leaving them to other handlers.
 * Changing the minimum or maximum re-applies the current value so it fits the new range.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.NumberPicker;

// Number picker field with D-pad up/down support
public class CustomNumberPicker extends UneditableFontEditText{
    private static final String TAG = CustomNumberPicker.class.getSimpleName();

    /**
     * currentValue, minValue and maxValue all start at 0, so until setMinValue and setMaxValue are
     * called every value is forced to 0.
     */
    private int currentValue;
    private int maxValue;
    private int minValue;
    private boolean allowWrapping;
    private ValueChangeListener listener;
    private NumberPicker.Formatter formatter;

    public CustomNumberPicker(Context context) {
        super(context);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down presses are intercepted; key-up events for the same keys fall through to
        // the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    increment();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    decrement();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setAllowWrapping(boolean allowWrapping) {
        this.allowWrapping = allowWrapping;
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(int value) {
        setValue(value);
    }

    public void setFormatter(NumberPicker.Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Example with min 1 and max 12: with wrapping on, 13 becomes 1 and 0 becomes 12; with
     * wrapping off they clamp to 12 and 1. The lower bound is checked before the upper bound.
     */
    private void setValue(int value) {

        if (value < minValue) {
            if (allowWrapping) {
                value = maxValue;
            } else {
                value = minValue;
            }
        }
        if (value > maxValue) {
            if (allowWrapping) {
                value = minValue;
            } else {
                value = maxValue;
            }
        }
        // The listener fires only on a real change, but the text below is set even when the value
        // is unchanged, as on a first setMinValue call.
        if (value != this.currentValue) {
            this.currentValue = value;
            if (listener != null) {
                listener.onValueChanged(value);
            }
        }

        String val = formatValue();
        setText(val);
    }

    /**
     * Re-runs setValue on the current value. For example, raising min to 5 while the value is 3
     * moves it to 5, or to max when wrapping is on, and notifies the listener.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        setValue(currentValue);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(currentValue);
    }

    /**
     * Uses the formatter when one is set, else the plain decimal number. It is protected so
     * subclasses can supply different text.
     */
    protected String formatValue() {
        return formatter != null ? formatter.format(currentValue) : Integer.toString(currentValue);
    }

    private void increment() {
        setValue(currentValue + 1);
    }

    private void decrement() {
        setValue(currentValue - 1);
    }

    public interface ValueChangeListener {
        /**
         * @param newVal The current value, which is also the new value following the change in
         *               value.
         */
        void onValueChanged(int newVal);
    }
}
