/*
 * Text badge that shows a notification count formatted for the current locale. After inflation it
 * takes the newColor attribute as background and the backgroundColor attribute as text colour.
 * Counts above 99 are capped through the badge_number_format string.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.R;

import java.text.NumberFormat;

public class NotificationTextView extends FontTextView {
    private NumberFormat numberFormat;

    public NotificationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Created here, so setNotifications must not be called before inflation finishes.
        numberFormat = NumberFormat.getInstance();
        themeHelper.applyBackgroundColor((View) this, R.attr.newColor);
        themeHelper.setTextColor(this, R.attr.backgroundColor);
    }

    /**
     * Negative counts show 0. Counts from 0 to 99 show as formatted, so 42 gives "42". Anything
     * above 99, such as 150, shows badge_number_format filled with the formatted 99.
     */
    public void setNotifications(int count) {
        if (count < 0)
            setText(numberFormat.format(0L));
        else if (count > 99)
            setText(getResources().getString(R.string.badge_number_format, numberFormat.format(99L)));
        else
            setText(numberFormat.format(count));
    }
}
