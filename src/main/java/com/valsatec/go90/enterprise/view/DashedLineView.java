/*
 * Fills its whole area with alternating dash and gap rectangles drawn left to right, each as tall
 * as the view. Colors and widths are read once per constructor from the DashedLineView styleable
 * attributes. Without them, the dash is gray, the gap is transparent, and both widths are half the
 * root padding.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valsatec.go90.enterprise.R;

public class DashedLineView extends View {
  private Paint dashPaint;
  private float dashWidth;
  private Paint gapPaint;
  private float gapWidth;

  public DashedLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }

  public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr, int layout_direction) {
    super(context, attrs, defStyleAttr, layout_direction);
    readAttributes(attrs);
  }

  /**
   * Draw the View.
   * <p>
   * This is the actual drawing of the View.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Drawing is skipped until the view has been laid out, when getWidth and getHeight hold real
    // sizes.
    if (ViewCompat.isLaidOut(this)) {
      float height = getHeight();
      float width = getWidth();
      // Each pass advances by one dash plus one gap. With width 100, dash 8 and gap 8, dashes
      // start at 0, 16, …, 96, and the last dash's right edge at 104 lies past the width.
      for (float start = 0; start < width; start = start + dashWidth + gapWidth) {
        canvas.drawRect(start, 0, start + dashWidth, height, dashPaint);
        canvas.drawRect(start + dashWidth, 0, start + dashWidth + gapWidth, height, gapPaint);
      }
    }
  }

  private void readAttributes(AttributeSet attrs) {
    Context context = getContext();

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashedLineView);
    // Attributes are read by index 0 to 3 in the order dash color, dash width, gap color, gap
    // width, so the styleable entries must stay in that order.
    int dashPaintColor = a.getColor(0,
        ContextCompat.getColor(context, R.color.gray_b2));
    dashWidth = a.getDimension(1,
        getResources().getDimension(R.dimen.root_padding_half));
    int gapPaintColor = a.getColor(2,
        ContextCompat.getColor(context, R.color.transparent));
    gapWidth = a.getDimension(3,
        getResources().getDimension(R.dimen.root_padding_half));
    // The TypedArray is recycled once all four values are copied into fields and locals.
    a.recycle();

    dashPaint = new Paint();
    dashPaint.setColor(dashPaintColor);
    dashPaint.setStyle(Paint.Style.FILL);

    gapPaint = new Paint();
    gapPaint.setColor(gapPaintColor);
    gapPaint.setStyle(Paint.Style.FILL);
  }
}
