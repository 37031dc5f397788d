/*
 * Consumes left d-pad keys on the first page and right d-pad keys on the last page, so the key
 * never reaches the pager at its ends. The current page is taken as the focused position, and the
 * same test is applied in dispatchKeyEvent, onKeyDown and onKeyUp.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A view pager that traps left/right horizontal key events when at the left/right end of the pager respectively
 */
public class WrappingViewPager extends ViewPager {

    public WrappingViewPager(Context context) {
        super(context);
    }

    public WrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the current page, not whichever child actually holds focus.
     */
    private int getFocusedChildPosition() {
        return getCurrentItem();
    }

    private boolean isFirstItemFocused() {
        return getFocusedChildPosition() == 0;
    }

    private boolean isLastItemFocused() {
        // Without an adapter, or with an empty one (count - 1 is -1), right presses are never
        // trapped.
        return getAdapter() != null && getFocusedChildPosition() == getAdapter().getCount() - 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with 3 pages, right is consumed on page 2 and left on page 0; every other key
        // goes to ViewPager.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isFirstItemFocused())
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isLastItemFocused())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isFirstItemFocused())
                || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isLastItemFocused())) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true here stops the event before ViewPager's own dispatch, so neither its
        // children nor its key handling see it.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && isFirstItemFocused())
                || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && isLastItemFocused())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
