/*
 * Clips the image view's drawing to a circle. onSizeChanged rebuilds clipPath from the new size
 * and current padding, and onDraw clips the canvas to that path around the normal ImageView
 * drawing. The path is the only state, and only a size change rebuilds it.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that shows its image cut to the largest circle centred in its content area, as used
 * for profile pictures.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int width, int height) {
        float contentWidth = width - getPaddingLeft() - getPaddingRight();
        float contentHeight = height - getPaddingTop() - getPaddingBottom();
        // The diameter is the shorter content side: a 200x120 view with 10 px padding gives
        // 180x100 content, radius 50, centred at (100, 60).
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        clipPath.reset();
        // When padding leaves no content area, the radius is zero or less and the path stays
        // empty, so onDraw then draws the image unclipped.
        if (radius > 0) {
            clipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                    radius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Saving and restoring to the same count confines the clip to this view's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
