/*
 * An image view whose measured size comes from an AspectRatioHelper built from its XML attributes,
 * in place of the platform's own image measurement. Each constructor reads the attributes into the
 * helper, and onMeasure asks that helper for the final width and height. The setters change the
 * helper's ratios or fixed side and then request a new layout, so the next measure pass uses the
 * new values.
 */
package com.valsatec.go90.enterprise.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valsatec.go90.enterprise.util.AspectRatioHelper;

public class RatioImageView extends AppCompatImageView implements RatioAware {
    /**
     * Created in every constructor through readAttributes; onMeasure and the setters use it
     * without a null check, so any added constructor must also call readAttributes.
     */
    private AspectRatioHelper ratioHelper;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // In the layout editor preview, normal image measurement is used and the helper is
        // skipped.
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The helper returns final pixel sizes, not measure specs, so they go straight to
        // setMeasuredDimension, with index 0 as the width and index 1 as the height.
        int[] dimensions = ratioHelper.computeMeasuredSize(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(dimensions[0], dimensions[1]);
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
