/*
 * Blocks the up and down D-pad keys at three points. dispatchKeyEvent drops their down and up
 * actions before normal handling, and onKeyDown and onKeyUp refuse them as well, so the editor
 * never handles them. Returning false reports the key as unhandled, which leaves the framework
 * free to use it for focus movement. Every other key goes to the parent editor as usual.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * This class prevents a user to move edit text caret using the tv remote/keyboard.
 *
 */
public class UneditableFontEditText extends FontEditText {

  public UneditableFontEditText(Context context) {
    super(context);
  }

  public UneditableFontEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UneditableFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_UP:
        return false;
      default:
        return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public boolean onKeyUp(final int keyCode, final KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_UP:
        return false;
      default:
        return super.onKeyUp(keyCode, event);
    }
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    // Other actions, such as ACTION_MULTIPLE, fall through to normal dispatch even for the up and
    // down keys.
    if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_UP:
          return false;
      }
    }
    return super.dispatchKeyEvent(event);
  }
}
