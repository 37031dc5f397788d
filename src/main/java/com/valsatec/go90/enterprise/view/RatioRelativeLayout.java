/*
 * A RelativeLayout whose bounds are constrained by an AspectRatioHelper read from its XML
 * attributes. The helper's result is fed back into RelativeLayout's own measuring as new measure
 * specs, so children are still placed by the normal relative rules, inside the adjusted bounds.
 * The setters for a single aspect ratio, for separate width and height ratios, and for a fixed
 * side update the helper and request layout, so each change shows on the next measure pass.
 */
package com.valsatec.go90.enterprise.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.valsatec.go90.enterprise.util.AspectRatioHelper;

public class RatioRelativeLayout extends RelativeLayout implements RatioAware {
    private AspectRatioHelper ratioHelper;

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * The TargetApi annotation limits this four-argument constructor to Lollipop and later, where
     * the matching RelativeLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        ratioHelper = AspectRatioHelper.fromAttributes(this, attrs);
    }

    @Override
    public AspectRatioHelper getRatioHelper() {
        return ratioHelper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The editor preview measures as a plain RelativeLayout and does not use the helper.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The helper returns measure specs here, not sizes, so passing them to super.onMeasure
        // lets RelativeLayout measure its children and set its own dimension within them.
        int[] dimensions = ratioHelper.computeMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(dimensions[0], dimensions[1]);
    }

    /**
     * This setter is extra to the RatioAware ones; the layout request makes the new ratio take
     * effect on the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        ratioHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setRatio(float widthRatio, float heightRatio) {
        ratioHelper.setWidthRatio(widthRatio);
        ratioHelper.setHeightRatio(heightRatio);
        requestLayout();
    }

    @Override
    public void setFixedSide(float size, float expandedSize) {
        ratioHelper.setFixedSide(size, expandedSize);
        requestLayout();
    }
}
