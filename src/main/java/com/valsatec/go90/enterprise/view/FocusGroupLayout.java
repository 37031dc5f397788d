/*
 * Keeps D-pad focus from leaving the row sideways. dispatchKeyEvent asks the subclass which button
 * has focus through the two abstract checks and consumes left on the play button and right on the
 * favorite button. All other keys, and those two keys on any other child, go through normal
 * dispatch. Only the key code is tested, so both the down and up events of a blocked key are
 * consumed.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * A row of two buttons, play first and favorite last, that keeps D-pad focus inside the row
 * sideways: left on the play button and right on the favorite button are consumed instead of
 * moving focus out of the group.
 */
public abstract class FocusGroupLayout extends LinearLayout {

    public FocusGroupLayout(Context context) {
        super(context);
    }

    public FocusGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FocusGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Subclasses answer from their own button views; this is called for every key event that
     * reaches the row.
     */
    protected abstract boolean isPlayButtonFocused();

    protected abstract boolean isFavoriteButtonFocused();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isPlayButtonFocused()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isFavoriteButtonFocused()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
