/*
 * WebView that keeps select, enter and space keys away from its page content and gives input
 * methods only a basic connection. dispatchKeyEvent stops center, space and enter before the
 * WebView sees them. onKeyDown also consumes the gamepad select button, which dispatch lets
 * through.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class KeyInterceptingWebView extends WebView {
    public KeyInterceptingWebView(final Context context) {
        super(context);
    }

    public KeyInterceptingWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyInterceptingWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swallows select and enter key presses so the web content does not react to them.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The false argument makes this a connection that is not a full editor, so it holds no
        // editable text of its own for the input method.
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only down and up actions are filtered; other actions go to the WebView unchanged.
        if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) {
            final int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_ENTER:
                    // Returning false without calling super reports the key as unhandled, leaving
                    // it to handling outside the WebView.
                    return false;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
