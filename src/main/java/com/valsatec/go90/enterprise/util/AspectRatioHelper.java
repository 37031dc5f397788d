/*
 * Turns a pair of ratio numbers and a choice of fixed side into measure results for the ratio
 * views' onMeasure. Configuration comes from XML through fromAttributes or from the setters. Every
 * measure pass goes through computeSize. computeMeasureSpecs wraps its result as exact specs for
 * containers, and computeMeasuredSize returns it directly for leaf views. computeSize also records
 * the fixed side's size, which getCurrentSize and getExpandedSize report between passes.
 */
package com.valsatec.go90.enterprise.util;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valsatec.go90.enterprise.R;

/**
 * Measures a view (RatioFrameLayout, RatioImageView, RatioRelativeLayout) so that its width and
 * height keep a ratio. One side, the fixed side, takes the size its parent gives (or a size set
 * here); the other follows from the ratio. Without a ratio, or with RATIO_POLICY_NONE, the view
 * measures as it would without the helper.
 * <p>
 * Attributes (styleable AspectRatioHelper): ratioWidth and ratioHeight (e.g. 16 and 9),
 * ratioFixedSide, ratioPolicy and ratioExpandedSize.
 */
public class AspectRatioHelper {

    /**
     * The width comes from the parent, the height from the ratio.
     */
    public static final int FIXED_SIDE_WIDTH = 0;
    /**
     * The height comes from the parent, the width from the ratio.
     */
    public static final int FIXED_SIDE_HEIGHT = 1;
    /**
     * The largest size of the ratio that fits in both the width and the height the parent gives.
     */
    public static final int FIXED_SIDE_FIT = 2;

    /**
     * The ratio is ignored and the view measures as usual.
     */
    public static final int RATIO_POLICY_NONE = 0;
    /**
     * The ratio applies.
     */
    public static final int RATIO_POLICY_KEEP = 1;

    private final View view;
    /**
     * Both ratio parts start at 0, so a helper has no ratio until both are set to positive values.
     */
    private float widthRatio;
    private float heightRatio;
    private int fixedSide = FIXED_SIDE_WIDTH;
    private int ratioPolicy = RATIO_POLICY_KEEP;
    /**
     * A size for the fixed side that replaces the one the parent gives; 0 when none is set.
     */
    private float fixedSideSize;
    /**
     * Set from the ratioExpandedSize attribute or from the two-argument setFixedSide; 0 means
     * none.
     */
    private float expandedSize;
    /**
     * The size the fixed side had at the last measure pass.
     */
    private int measuredFixedSize;

    public AspectRatioHelper(View view) {
        this.view = view;
    }

    /**
     * A helper for view with the ratio attributes of attrs; attrs may be null.
     */
    public static AspectRatioHelper fromAttributes(View view, AttributeSet attrs) {
        AspectRatioHelper helper = new AspectRatioHelper(view);
        if (attrs != null) {
            // obtainStyledAttributes returns a TypedArray that must be recycled, hence the finally
            // block.
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioHelper);
            try {
                helper.widthRatio = a.getFloat(R.styleable.AspectRatioHelper_ratioWidth, 0f);
                helper.heightRatio = a.getFloat(R.styleable.AspectRatioHelper_ratioHeight, 0f);
                helper.fixedSide = a.getInt(R.styleable.AspectRatioHelper_ratioFixedSide, FIXED_SIDE_WIDTH);
                helper.ratioPolicy = a.getInt(R.styleable.AspectRatioHelper_ratioPolicy, RATIO_POLICY_KEEP);
                // No fixed-side size attribute is read, so fixedSideSize stays 0 until
                // setFixedSide(float, float) is called.
                helper.expandedSize = a.getDimension(R.styleable.AspectRatioHelper_ratioExpandedSize, 0f);
            } finally {
                a.recycle();
            }
        }
        return helper;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    /**
     * The ratio as one number, width divided by height (e.g. 1.78 for 16 to 9).
     */
    public void setAspectRatio(float aspectRatio) {
        // With a height part of 1, the ratio computeSize derives, widthRatio / heightRatio, equals
        // the given number.
        this.widthRatio = aspectRatio;
        this.heightRatio = 1f;
    }

    /**
     * One of FIXED_SIDE_WIDTH, FIXED_SIDE_HEIGHT and FIXED_SIDE_FIT.
     */
    public void setFixedSide(int fixedSide) {
        this.fixedSide = fixedSide;
    }

    /**
     * Sets the size of the fixed side, in pixels, in place of the one the parent gives, and the
     * size it has when expanded. A size of 0 goes back to the parent's.
     */
    public void setFixedSide(float size, float expandedSize) {
        this.fixedSideSize = size;
        this.expandedSize = expandedSize;
    }

    /**
     * RATIO_POLICY_NONE or RATIO_POLICY_KEEP.
     */
    public void setRatioPolicy(int ratioPolicy) {
        this.ratioPolicy = ratioPolicy;
    }

    /**
     * The size of the fixed side: the one set, else the one of the last measure pass.
     */
    public float getCurrentSize() {
        // Before the first pass that applies the ratio, and with no size set, this is 0.
        return fixedSideSize > 0 ? fixedSideSize : measuredFixedSize;
    }

    /**
     * The size of the fixed side when expanded; the current size when none is set.
     */
    public float getExpandedSize() {
        return expandedSize > 0 ? expandedSize : getCurrentSize();
    }

    /**
     * Width and height measure specs for a view that measures its children itself: exact specs
     * of the ratio's size, or the given specs when the ratio does not apply.
     */
    public int[] computeMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = computeSize(widthMeasureSpec, heightMeasureSpec);
        if (size == null) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(size[0], View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size[1], View.MeasureSpec.EXACTLY)};
    }

    /**
     * The measured width and height for a view without children. When the ratio does not apply,
     * the sizes the specs allow for the view's content (an image view's drawable) or its
     * minimum size.
     */
    public int[] computeMeasuredSize(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = computeSize(widthMeasureSpec, heightMeasureSpec);
        if (size != null) {
            return size;
        }
        // The minimum size is the starting point. An image view's drawable plus padding can raise
        // it. resolveSize then caps the result by an AT_MOST spec or replaces it with an EXACTLY
        // one.
        int desiredWidth = view.getMinimumWidth();
        int desiredHeight = view.getMinimumHeight();
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                desiredWidth = Math.max(desiredWidth, drawable.getIntrinsicWidth()
                        + view.getPaddingLeft() + view.getPaddingRight());
                desiredHeight = Math.max(desiredHeight, drawable.getIntrinsicHeight()
                        + view.getPaddingTop() + view.getPaddingBottom());
            }
        }
        return new int[]{
                View.resolveSize(desiredWidth, widthMeasureSpec),
                View.resolveSize(desiredHeight, heightMeasureSpec)};
    }

    private boolean appliesRatio() {
        // A part of zero or less on either side turns the ratio off, which also keeps computeSize
        // from dividing by a zero height.
        return ratioPolicy != RATIO_POLICY_NONE && widthRatio > 0 && heightRatio > 0;
    }

    /**
     * Width and height of the ratio's size, or null when the ratio does not apply or neither
     * spec gives a size to start from.
     */
    private int[] computeSize(int widthMeasureSpec, int heightMeasureSpec) {
        if (!appliesRatio()) {
            return null;
        }
        float ratio = widthRatio / heightRatio;
        // EXACTLY and AT_MOST both count as given. Their size is used as the fixed side's size
        // even when AT_MOST only sets a cap.
        boolean widthGiven = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        boolean heightGiven = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        int givenWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int givenHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int side = fixedSide;
        // FIT works only when no explicit size is set. With one, FIT falls through to a fixed
        // width below.
        if (side == FIXED_SIDE_FIT && fixedSideSize <= 0) {
            if (widthGiven && heightGiven) {
                int width = givenWidth;
                int height = Math.round(width / ratio);
                // Full width is tried first and shrinks to full height when the height overflows.
                // With 16 by 9 in 1080 by 500, width 1080 gives height 608, which exceeds 500, so
                // the result is 889 by 500.
                if (height > givenHeight) {
                    height = givenHeight;
                    width = Math.round(height * ratio);
                }
                // For FIT the width is recorded as the fixed size.
                measuredFixedSize = width;
                return new int[]{width, height};
            }
            // With only one side given, FIT behaves like a fixed width, which the next step may
            // still switch to a fixed height.
            side = FIXED_SIDE_WIDTH;
        }
        if (side != FIXED_SIDE_HEIGHT) {
            // Any value other than FIXED_SIDE_HEIGHT, unknown ones included, means a fixed width.
            side = FIXED_SIDE_WIDTH;
        }
        // A side the parent leaves open cannot be the fixed one, unless a size is set for it.
        if (fixedSideSize <= 0) {
            if (side == FIXED_SIDE_WIDTH && !widthGiven) {
                // -1 marks that neither side is given, which ends in null.
                side = heightGiven ? FIXED_SIDE_HEIGHT : -1;
            } else if (side == FIXED_SIDE_HEIGHT && !heightGiven) {
                side = widthGiven ? FIXED_SIDE_WIDTH : -1;
            }
        }
        if (side == FIXED_SIDE_WIDTH) {
            int width = fixedSideSize > 0 ? Math.round(fixedSideSize) : givenWidth;
            measuredFixedSize = width;
            // The height follows by rounding: a 1280 px width at 16 by 9 gives 720.
            return new int[]{width, Math.round(width / ratio)};
        }
        if (side == FIXED_SIDE_HEIGHT) {
            int height = fixedSideSize > 0 ? Math.round(fixedSideSize) : givenHeight;
            measuredFixedSize = height;
            // The width follows by rounding: a 720 px height at 16 by 9 gives 1280.
            return new int[]{Math.round(height * ratio), height};
        }
        return null;
    }
}
