/*
 * Draws a ring indicator from two floats. setMax and setProgress only store a value and
 * invalidate. Every onDraw recomputes the bounds from the size and padding, and the arc from
 * progress over max. Both paints are configured once in the constructor with the same stroke
 * width.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.valsatec.go90.enterprise.R;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max. The filled arc takes
 * the theme's progress colour, the rest of the ring a faint white.
 */
public class ProgressRingBase extends View {
    private static final float STROKE_WIDTH_DP = 3f;
    private static final int TRACK_COLOR = 0x33FFFFFF;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float max = 100f;
    private float progress;

    public ProgressRingBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once from dp with the display density, so 3dp at density 2 gives a 6px stroke.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STROKE_WIDTH_DP,
                getResources().getDisplayMetrics());

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(TRACK_COLOR);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(resolveProgressColor(context));
    }

    private static int resolveProgressColor(Context context) {
        // Read from the context's theme, with white when the theme does not set progressColor;
        // finally recycles the array even if getColor throws.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.progressColor});
        try {
            return attributes.getColor(0, Color.WHITE);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * A max of 0 or below shows an empty ring.
     */
    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    /**
     * Values outside 0..max are drawn clamped but kept as given.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on their path, so the oval is inset by half the stroke to keep it
        // inside the padding; a 6px stroke in a 100px view without padding gives bounds 3 to 97.
        float inset = trackPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);

        float fraction = max > 0 ? Math.max(0f, Math.min(1f, progress / max)) : 0f;
        if (fraction > 0f) {
            // -90 degrees is the top and a positive sweep runs clockwise, so a fraction of 0.25
            // draws a quarter ring from the top to the right.
            canvas.drawArc(bounds, -90f, 360f * fraction, false, progressPaint);
        }
    }
}
