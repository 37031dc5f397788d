/*
 * Underlines its text once inflation finishes by OR-ing the underline flag into the current paint
 * flags, so other paint flags stay set.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * TextView with text that is underlined by default.
 */
public class UnderlinedTextView extends FontTextView {

  public UnderlinedTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public UnderlinedTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Runs only from onFinishInflate, so only inflated instances get the underline.
    setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }
}
