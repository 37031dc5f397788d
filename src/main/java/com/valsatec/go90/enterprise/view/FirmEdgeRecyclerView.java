/*
 * A RecyclerView that keeps D-pad left and right presses from leaving the list at its ends. A left
 * press while the first adapter item has focus, or a right press while the last one has focus, is
 * consumed. The check runs in dispatchKeyEvent for ACTION_DOWN events and again in onKeyDown and
 * onKeyUp, so those presses never reach the normal handling that would move focus out.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class FirmEdgeRecyclerView extends RecyclerView {
    public FirmEdgeRecyclerView(Context context) {
        super(context);
    }

    public FirmEdgeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirmEdgeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getFocusedChildPosition() {
        // Example with 5 items: position 0 blocks left presses and position 4 blocks right
        // presses.
        return getChildAdapterPosition(getFocusedChild());
    }

    private boolean isFocusedAtStart() {
        return getFocusedChildPosition() == 0;
    }

    private boolean isFocusedAtEnd() {
        // With no adapter there is no known end, so right presses pass through.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            int count = adapter.getItemCount();
            return getFocusedChildPosition() == count - 1;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isFocusedAtStart()) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isFocusedAtEnd()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && isFocusedAtStart()) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && isFocusedAtEnd()) {
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only presses are filtered here; release events always go through unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && isFocusedAtStart()) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && isFocusedAtEnd()) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
