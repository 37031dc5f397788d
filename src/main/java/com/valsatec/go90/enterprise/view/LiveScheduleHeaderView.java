/*
 * Schedule header that shows the current day between next and previous buttons. setEpochMillis
 * writes the new label into the ViewAnimator child after the one displayed and then shows it, so
 * each change plays the animator's transition. Button taps reach a Listener set through
 * setListeners. onFinishInflate injects the theme helper, binds the views and applies the theme
 * background, and it must run before the setters, which use the bound views.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.theme.ThemeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveScheduleHeaderView extends LinearLayout {
    /**
     * Shared by all instances; the pattern gives the full weekday, the full month name and a
     * two-digit day, in the default locale as it was when the class loaded.
     */
    private static final SimpleDateFormat DATE_FORMAT;
    private Listener listener;
    @BindView(R.id.ibNext) ImageButton next;
    @BindView(R.id.ibPrevious) ImageButton previous;
    @BindView(R.id.viewAnimator) ViewAnimator viewAnimator;

    @Inject ThemeHelper themeHelper;

    static {
        DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault());
    }

    public LiveScheduleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveScheduleHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveScheduleHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            Go90Application.getInstance().getComponent().inject(this);
            ButterKnife.bind(this);

            themeHelper.applyBackgroundColor(this, R.attr.backgroundColor);
        }
    }

    public void setEpochMillis(final long timestamp) {
        // Example: with two children and child 1 displayed, (1 + 1) % 2 writes into child 0,
        // wrapping around, so each call switches to the other child.
        final int nextChildIndex = (viewAnimator.getDisplayedChild() + 1) % viewAnimator.getChildCount();
        final TextView outgoing = (TextView) viewAnimator.getChildAt(nextChildIndex);
        // isToday compares against the device's current day; any other time is formatted with
        // DATE_FORMAT.
        if (DateUtils.isToday(timestamp)) {
            outgoing.setText(R.string.today);
        } else {
            outgoing.setText(DATE_FORMAT.format(new Date(timestamp)));
        }
        // showNext moves to nextChildIndex, the child just filled in.
        this.viewAnimator.showNext();
    }

    public void setListeners(final Listener listener) {
        this.listener = listener;
    }

    public void setNextVisible(final boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        next.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setPreviousVisible(final boolean visible) {
        previous.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @OnClick(R.id.ibNext)
    void onNextClick() {
        // Taps that arrive before setListeners is called are ignored.
        if (listener != null) {
            listener.onNext(this);
        }
    }

    @OnClick(R.id.ibPrevious)
    void onPreviousClick() {
        if (listener != null) {
            listener.onPrevious(this);
        }
    }

    /**
     * Each callback receives the header, so one listener can serve several headers.
     */
    public interface Listener {
        void onNext(final LiveScheduleHeaderView view);

        void onPrevious(final LiveScheduleHeaderView view);
    }
}
